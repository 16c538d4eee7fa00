/*
 * Runs as a coroutine body whose only work is calling onSelectionCleared on the given fragment.
 * invoke creates a new instance for the scope and runs that body straight away.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TrimLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final app.tasks.BaseFragment fragment;

    public TrimLoadContinuation(app.tasks.BaseFragment baseFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = baseFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TrimLoadContinuation(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope is only cast for type; the new instance carries the same fragment.
        TrimLoadContinuation continuation = (TrimLoadContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume result, so onSelectionCleared is skipped on failure.
        ResultKt.throwOnFailure(obj);
        this.fragment.onSelectionCleared();
        return Unit.INSTANCE;
    }
}
