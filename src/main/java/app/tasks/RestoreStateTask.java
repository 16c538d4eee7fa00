/*
 * Coroutine body that loads the stored export state bundle for the fragment's host activity and
 * applies it to the editor view model. Its result is the Boolean from restoreState, or null when
 * nothing is stored, so the caller can tell "no state" from a restoreState result of false.
 */
package app.tasks;

import android.os.Bundle;

import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.MainActivity;

import app.data.AppDatabase;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RestoreStateTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainFragment this$0;

    public RestoreStateTask(MainFragment mainFragment, Continuation continuation) {
        super(2, continuation);
        this.this$0 = mainFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RestoreStateTask(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RestoreStateTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        int unused = MainActivity.iconPaddingPx;
        Bundle exportState = AppDatabase.getExportState(this.this$0.getHostActivity());
        // Example: with no stored state, getExportState returns null and the coroutine yields null
        // without touching the view model.
        return exportState != null ? Boolean.valueOf(this.this$0.getHostActivity().getViewModel().restoreState(exportState)) : null;
    }
}
