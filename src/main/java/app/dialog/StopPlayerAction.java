/*
 * A Kotlin suspend lambda that dismisses a PlayerDialog; its onViewCreated launches it when no
 * track is set. invoke builds a fresh copy through create and runs its body straight away. The
 * body has no suspension points, so it finishes in that one call.
 */
package app.dialog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that dismisses the player dialog.
 */
public final class StopPlayerAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerDialog owner;

    public StopPlayerAction(PlayerDialog owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create copies the owner into a new instance bound to the given continuation, as the
        // suspend-lambda pattern requires.
        StopPlayerAction action = (StopPlayerAction) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, so the dialog is dismissed only on
        // a normal resume.
        ResultKt.throwOnFailure(result);
        this.owner.dismiss();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new StopPlayerAction(this.owner, completion);
    }
}
