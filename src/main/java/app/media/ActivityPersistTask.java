/*
 * Runs a coroutine body that calls saveState on the given EditorViewModel once and then finishes
 * with Unit. invoke makes a fresh copy through create, bound to the new completion, and runs that
 * copy's body at once. The scope argument is cast but not otherwise used, and create ignores its
 * first argument.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.pellania.melrarel.EditorViewModel;

public final class ActivityPersistTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EditorViewModel activity;

   public ActivityPersistTask(EditorViewModel activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ActivityPersistTask(this.activity, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ActivityPersistTask task = (ActivityPersistTask)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed incoming result is rethrown here, before any state is saved.
      ResultKt.throwOnFailure(result);
      this.activity.saveState();
      return Unit.INSTANCE;
   }
}
