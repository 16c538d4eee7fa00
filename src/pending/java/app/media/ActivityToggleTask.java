package app.media;

import com.pellania.melrarel.EditorViewModel;

/**
 * Passes the captured enabled flag to persistGains. Every copy made by b keeps the same flag, so
 * reruns persist the same value.
 */
public final class ActivityToggleTask extends g8.f_2 implements k8.p_2 {
   public final boolean enabled;
   public final EditorViewModel activity;

   public ActivityToggleTask(EditorViewModel activity, boolean enabled, e8.e_2 completion) {
      super(completion);
      this.activity = activity;
      this.enabled = enabled;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 completion) {
      return new ActivityToggleTask(this.activity, this.enabled, completion);
   }

   @Override
   public final Object e(Object scope, Object completion) {
      ActivityToggleTask task = (ActivityToggleTask)this.b((t8.s_2)scope, (e8.e_2)completion);
      b8.g_2 unit = b8.g_2.a;
      task.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);
      this.activity.persistGains(this.enabled);
      return b8.g_2.a;
   }
}
