package app.media;

import com.pellania.melrarel.EditorViewModel;

/**
 * Saves the editor state while holding LyricsFrameRenderer.lock, so the save never overlaps other
 * code synchronized on that lock.
 */
public final class MainActivityStopLambda extends g8.f_2 implements k8.p_2 {
   public final EditorViewModel activity;

   public MainActivityStopLambda(EditorViewModel activity, e8.e_2 completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 completion) {
      return new MainActivityStopLambda(this.activity, completion);
   }

   @Override
   public final Object e(Object scope, Object completion) {
      MainActivityStopLambda task = (MainActivityStopLambda)this.b((t8.s_2)scope, (e8.e_2)completion);
      b8.g_2 unit = b8.g_2.a;
      task.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);

      // Exceptions are printed and swallowed, so this body always completes with unit.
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

      return b8.g_2.a;
   }
}
