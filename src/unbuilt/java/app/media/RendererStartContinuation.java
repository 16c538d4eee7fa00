/*
 * Serves as the state object for re-entering the static VideoRendererWorker.renderFrames: h
 * records the result and sets the top bit of label, keeping the lower bits. It then calls
 * renderFrames with the stored worker and this object.
 */
package app.media;

import com.pellania.melrarel.VideoRendererWorker;

public final class RendererStartContinuation extends g8.c_2 {
   public Object result;
   public int label;
   public VideoRendererWorker renderer;
   public final VideoRendererWorker worker;

   public RendererStartContinuation(VideoRendererWorker worker, e8.e_2 completion) {
      super(completion);
      this.worker = worker;
   }

   @Override
   public final Object h(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return VideoRendererWorker.renderFrames(this.worker, this);
   }
}
