/*
 * Acts as a one-argument function that forwards a progress value to a VideoRendererWorker and then
 * calls waitWhileBusy. classId picks the route: 0 and 1 go to the worker's reportAudioProgress,
 * while 2 and every other value go to the static reportCreatingProgress with the worker. invoke
 * casts its argument to Number and truncates it to int, so a non-numeric argument throws
 * ClassCastException.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.pellania.melrarel.VideoRendererWorker;

public final class RendererCallback extends Lambda<Unit> implements Function1<Object, Unit> {
   /**
    * The route is chosen only in dispatch; invoke treats every id the same way.
    */
   public final int classId;
   public final VideoRendererWorker worker;

   public RendererCallback(VideoRendererWorker worker, int classId) {
      super(1);
      this.classId = classId;
      this.worker = worker;
   }

   public final void dispatch(int progress) {
      int id = this.classId;
      final VideoRendererWorker worker = this.worker;
      boolean cancelled;
      switch(id) {
      case 0:
         cancelled = VideoRendererWorker.cancelled;
         worker.reportAudioProgress(progress);
         VideoRendererWorker.waitWhileBusy();
         break;
      case 1:
         cancelled = VideoRendererWorker.cancelled;
         worker.reportAudioProgress(progress);
         VideoRendererWorker.waitWhileBusy();
         break;
      case 2:
         VideoRendererWorker.reportCreatingProgress(worker, progress);
         VideoRendererWorker.waitWhileBusy();
         break;
      default:
         VideoRendererWorker.reportCreatingProgress(worker, progress);
         VideoRendererWorker.waitWhileBusy();
      }

   }

   @Override
   public final Unit invoke(Object value) {
      switch(this.classId) {
      case 0:
         this.dispatch(((Number)value).intValue());
         break;
      case 1:
         this.dispatch(((Number)value).intValue());
         break;
      case 2:
         this.dispatch(((Number)value).intValue());
         break;
      default:
         this.dispatch(((Number)value).intValue());
      }

      return Unit.INSTANCE;
   }
}
