/*
 * Gives the worker a new FrameCaptureSurface built from the c and d fields of its videoSize,
 * replacing any earlier outputSurface. b copies the task for a new completion. e makes such a
 * copy, runs h on it and returns b8.g_2.a whatever h returns.
 */
package app.media;

import app.video.FrameCaptureSurface;

import com.google.android.gms.internal.ads.y4_2;
import com.pellania.melrarel.VideoRendererWorker;

public final class RendererSizeTask extends g8.f_2 implements k8.p_2 {
   public final VideoRendererWorker worker;

   public RendererSizeTask(VideoRendererWorker worker, e8.e_2 completion) {
      super(completion);
      this.worker = worker;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 completion) {
      return new RendererSizeTask(this.worker, completion);
   }

   @Override
   public final Object e(Object scope, Object completion) {
      RendererSizeTask task = (RendererSizeTask)this.b((t8.s_2)scope, (e8.e_2)completion);
      b8.g_2 unit = b8.g_2.a;
      task.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);
      VideoRendererWorker worker = this.worker;
      y4_2 size = worker.videoSize;
      worker.outputSurface = new FrameCaptureSurface(size.c, size.d);
      return b8.g_2.a;
   }
}
