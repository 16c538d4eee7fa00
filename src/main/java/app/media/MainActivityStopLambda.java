/*
 * Saves the EditorViewModel's state while holding the lock object kept in LyricsFrameRenderer, so
 * the save cannot overlap other code synchronized on that same object. Any exception from the save
 * is printed and swallowed, and the body always ends with Unit. It runs either as a coroutine
 * through invoke with a scope and completion, or through the no-argument invoke, which uses the
 * instance built without a completion.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.pellania.melrarel.EditorViewModel;

public final class MainActivityStopLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EditorViewModel activity;

   /** EditorViewModel runs the body directly, inside its own coroutine. */
   public MainActivityStopLambda(EditorViewModel activity) {
      this(activity, null);
   }

   public final Object invoke() {
      return this.invokeSuspend(Unit.INSTANCE);
   }

   public MainActivityStopLambda(EditorViewModel activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new MainActivityStopLambda(this.activity, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      MainActivityStopLambda task = (MainActivityStopLambda)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed incoming result is rethrown outside the try, so unlike errors from the save it is
      // not swallowed.
      ResultKt.throwOnFailure(result);

      try {
         boolean legacyMode = LyricsFrameRenderer.legacyMode;
         Object lock = LyricsFrameRenderer.lock;
         EditorViewModel activity = this.activity;
         synchronized(lock) {
            activity.saveState();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return Unit.INSTANCE;
   }
}
