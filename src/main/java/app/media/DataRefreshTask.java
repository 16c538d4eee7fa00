/*
 * Runs a coroutine body that calls onSelectionCleared on the given BaseFragment and then ends with
 * Unit. invoke builds a copy bound to the new completion and runs it immediately; create ignores
 * its first argument.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.tasks.BaseFragment;

public final class DataRefreshTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final BaseFragment manager;

   public DataRefreshTask(BaseFragment manager, Continuation completion) {
      super(2, completion);
      this.manager = manager;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new DataRefreshTask(this.manager, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      DataRefreshTask task = (DataRefreshTask)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed incoming result is rethrown before the fragment is notified.
      ResultKt.throwOnFailure(result);
      this.manager.onSelectionCleared();
      return Unit.INSTANCE;
   }
}
