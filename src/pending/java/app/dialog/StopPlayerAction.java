package app.dialog;

import b8.g_2;

import e8.e_2;

import g8.f_2;

import k8.p_2;

import result.Results;

/**
 * Coroutine body that dismisses the player dialog.
 */
public final class StopPlayerAction extends f_2 implements p_2 {
    public final PlayerDialog owner;

    public StopPlayerAction(PlayerDialog owner, e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object e(Object scope, Object completion) {
        // Each call works on a fresh copy made by b, then runs h on it straight away with g_2.a.
        StopPlayerAction action = (StopPlayerAction) b(scope, (e_2) completion);
        g_2 unit = g_2.a;
        action.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        // A failed result is rethrown here, before g0 is called on the owner.
        Results.throwOnFailure(result);
        this.owner.g0(false, false);
        return g_2.a;
    }

    @Override
    public final e_2 b(Object scope, e_2 completion) {
        return new StopPlayerAction(this.owner, completion);
    }
}
