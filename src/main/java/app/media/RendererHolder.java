/*
 * Holds one VideoRendererWorker reference, set at construction and never replaced.
 */
package app.media;

import com.pellania.melrarel.VideoRendererWorker;

public final class RendererHolder {
   public final VideoRendererWorker worker;

   public RendererHolder(VideoRendererWorker worker) {
      this.worker = worker;
   }
}
