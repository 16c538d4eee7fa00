/*
 * Runs a coroutine body that builds a TrackMuxer from the captured path and title, with the path
 * given as both its first and second argument and a true flag. It then starts mux with a
 * MainActivityAction made from the activity and code 1. invoke makes a copy bound to the new
 * completion and runs it at once, returning Unit.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.pellania.melrarel.MainActivity;

public final class GlideCacheLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String $path;
   public final String $title;
   public final MainActivity activity;

   public GlideCacheLambda(String path, String title, MainActivity activity, Continuation completion) {
      super(2, completion);
      this.$path = path;
      this.$title = title;
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GlideCacheLambda(this.$path, this.$title, this.activity, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      GlideCacheLambda task = (GlideCacheLambda)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed incoming result is rethrown here, so muxing never starts after a failure.
      ResultKt.throwOnFailure(result);
      (new com.bumptech.glide.TrackMuxer(this.$path, this.$path, this.$title, true)).mux(new MainActivityAction(this.activity, 1));
      return Unit.INSTANCE;
   }
}
