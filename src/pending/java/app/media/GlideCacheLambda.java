package app.media;

import com.pellania.melrarel.MainActivity;

/**
 * Coroutine body that keeps the path, title and activity it was given. It finishes in one pass and
 * always yields unit.
 */
public final class GlideCacheLambda extends g8.f_2 implements k8.p_2 {
   public final String $path;
   public final String $title;
   public final MainActivity activity;

   public GlideCacheLambda(String path, String title, MainActivity activity, e8.e_2 completion) {
      super(completion);
      this.$path = path;
      this.$title = title;
      this.activity = activity;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 completion) {
      // Makes a fresh copy with the same captured values, bound to the new completion.
      return new GlideCacheLambda(this.$path, this.$title, this.activity, completion);
   }

   @Override
   public final Object e(Object scope, Object completion) {
      // Runs the body on that copy straight away; this call always returns unit.
      GlideCacheLambda task = (GlideCacheLambda)this.b((t8.s_2)scope, (e8.e_2)completion);
      b8.g_2 unit = b8.g_2.a;
      task.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);
      (new com.bumptech.glide.m_2(this.$path, this.$path, this.$title, true)).f(new MainActivityCallback(this.activity, 1));
      return b8.g_2.a;
   }
}
