/*
 * Serves as the state object for re-entering the worker: h records the result and sets the top bit
 * of label, keeping the lower bits. It then calls the worker's a method with this object and
 * returns that result.
 */
package app.media;

import com.pellania.melrarel.VideoRendererWorker;

public final class RendererSuspendContinuation extends g8.c_2 {
   public Object result;
   public int label;
   public final VideoRendererWorker worker;

   public RendererSuspendContinuation(VideoRendererWorker worker, e8.e_2 completion) {
      super(completion);
      this.worker = worker;
   }

   @Override
   public final Object h(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.worker.a(this);
   }
}
