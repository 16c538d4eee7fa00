/*
 * Coroutine body that scrolls the home fragment to its current thumbnail once when run. invoke
 * builds a fresh instance through create and runs it at once.
 */
package app.tasks;

import com.pellania.fragments.MainFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProjectsReloadAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final MainFragment fragment;

    public ProjectsReloadAction(MainFragment mainFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each call gets its own instance bound to the given continuation, started with Unit.
        return ((ProjectsReloadAction) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new ProjectsReloadAction(this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result before the scroll.
        ResultKt.throwOnFailure(obj);
        MainFragment.scrollToCurrentThumbnail(this.fragment);
        return Unit.INSTANCE;
    }
}
