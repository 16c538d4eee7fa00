/*
 * Runs a coroutine body that passes the captured enabled flag to the EditorViewModel's
 * persistGains and then finishes with Unit. create copies both captured values into a new instance
 * tied to the given completion. invoke does the same and runs that instance's body straight away,
 * returning Unit whatever the body returns.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.pellania.melrarel.EditorViewModel;

public final class ActivityToggleTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final boolean enabled;
   public final EditorViewModel activity;

   public ActivityToggleTask(EditorViewModel activity, boolean enabled, Continuation completion) {
      super(2, completion);
      this.activity = activity;
      this.enabled = enabled;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ActivityToggleTask(this.activity, this.enabled, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ActivityToggleTask task = (ActivityToggleTask)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed incoming result is rethrown first, so persistGains runs only when the result
      // succeeded.
      ResultKt.throwOnFailure(result);
      this.activity.persistGains(this.enabled);
      return Unit.INSTANCE;
   }
}
