package app.media;

import com.pellania.melrarel.EditorViewModel;

/**
 * Calls saveState once with no lock and no catch, unlike MainActivityStopLambda, so any exception
 * reaches the caller.
 */
public final class ActivityPersistTask extends g8.f_2 implements k8.p_2 {
   public final EditorViewModel activity;

   public ActivityPersistTask(EditorViewModel activity, e8.e_2 completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 completion) {
      return new ActivityPersistTask(this.activity, completion);
   }

   @Override
   public final Object e(Object scope, Object completion) {
      ActivityPersistTask task = (ActivityPersistTask)this.b((t8.s_2)scope, (e8.e_2)completion);
      b8.g_2 unit = b8.g_2.a;
      task.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);
      this.activity.saveState();
      return b8.g_2.a;
   }
}
