/*
 * Splits a render into frame ranges and encodes each range into its own chunk file through the
 * native encoder, looping until the shared worker is cancelled or no frames remain. Each pass
 * claims the range from worker.workerState up to nextThumbFrame(workerState), capped at
 * totalFrames, and moves workerState forward while holding outputLock. It then checks the start
 * frame with isOrderDone under stateLock. If not done, it encodes the range and records it with
 * addOrder on success. If done, it only adds the range length to framesDone under progressLock.
 */
package app.media;

import android.content.Context;

import com.pellania.melrarel.JNI;
import com.pellania.melrarel.RenderWorkUtils;
import com.pellania.melrarel.VideoRendererWorker;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ChunkEncodeTask implements Runnable {
    public final VideoRendererWorker worker;
    public final JNI jni;
    /**
     * The five encodeParam values are passed unchanged, in order, as the last five arguments of
     * createPartialVideo.
     */
    public final int encodeParam1;
    public final int encodeParam2;
    public final int encodeParam3;
    public final int encodeParam4;
    public final int encodeParam5;

    public ChunkEncodeTask(VideoRendererWorker worker, JNI jni, int encodeParam1, int encodeParam2, int encodeParam3, int encodeParam4, int encodeParam5) {
        Intrinsics.checkNotNullParameter(jni, "jni");
        this.worker = worker;
        this.jni = jni;
        this.encodeParam1 = encodeParam1;
        this.encodeParam2 = encodeParam2;
        this.encodeParam3 = encodeParam3;
        this.encodeParam4 = encodeParam4;
        this.encodeParam5 = encodeParam5;
    }

    @Override
    public final void run() {
        // Each pass handles one range, so one task can encode many chunks in turn; tasks sharing
        // the same worker take turns at claiming ranges through outputLock.
        while (true) {
            if (VideoRendererWorker.cancelled) {
                return;
            }

            int frameNumber;
            int state;
            boolean quit = false;

            Object outputLock = VideoRendererWorker.outputLock;
            VideoRendererWorker renderWorker = worker;
            synchronized (outputLock) {
                // Claim and advance happen in the same synchronized block, so two tasks can never
                // take the same start frame. Example: workerState 0, nextThumbFrame(0) returns
                // 120, totalFrames 100 gives the range 0..100 and sets workerState to 100, so the
                // next pass quits.
                if (renderWorker.workerState < renderWorker.totalFrames) {
                    frameNumber = renderWorker.workerState;
                    state = renderWorker.nextThumbFrame(frameNumber);
                    if(state > renderWorker.totalFrames) state = renderWorker.totalFrames;
                    renderWorker.workerState = state;
                } else {
                    quit = true; frameNumber = 0; state = 0;
                }
            }

            // Returning outside the lock lets other tasks reach the same end condition without
            // waiting.
            if (quit) return;

            Locale locale = Locale.US;
            // Zero padding to eight digits, e.g. 42 becomes "00000042", makes the range 0..100
            // produce chunk_00000000_00000100.mp4, and file names sort in frame order.
            String startText = String.format(locale, "%08d", Arrays.copyOf(new Object[]{frameNumber}, 1));

            Intrinsics.checkNotNullExpressionValue(startText, "format(locale, format, *args)");

            Locale locale2 = Locale.US;
            String endText = String.format(locale2, "%08d", Arrays.copyOf(new Object[]{state}, 1));
            Intrinsics.checkNotNullExpressionValue(endText, "format(locale, format, *args)");

            Context context = worker.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            
            File dstFile = new File(RenderWorkUtils.getChunksDir(context), "chunk_" + startText + "_" + endText + ".mp4");
            boolean abort = false;

            Object stateLock = VideoRendererWorker.stateLock;
            VideoRendererWorker isDone = worker;
            synchronized (stateLock) {
                // Keyed by the range's start frame, the same key that addOrder records after a
                // successful encode.
                abort = VideoRendererWorker.isOrderDone(isDone, frameNumber);
            }

            if (!abort) {
                String destination = dstFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(destination, "dstFile.absolutePath");
                
                int result = jni.createPartialVideo(destination, frameNumber, state, this.encodeParam1, this.encodeParam2, this.encodeParam3, this.encodeParam4, this.encodeParam5);
                
                // A nonzero native result removes any partly written chunk and records nothing;
                // workerState has already moved past this range, so this loop does not retry it.
                if (result != 0) {
                    if(dstFile.exists()) dstFile.delete();
                } else {
                    Object stateLock2 = VideoRendererWorker.stateLock;
                    VideoRendererWorker atomicInsert = worker;
                    synchronized (stateLock2) {
                        VideoRendererWorker.addOrder(atomicInsert, frameNumber);
                    }
                }
            } else {
                Object progressLock = worker.progressLock;
                VideoRendererWorker incrementProgress = worker;
                synchronized (progressLock) {
                    // Adds the range length, e.g. 100 for 0..100, so progress also counts frames
                    // whose chunk is skipped.
                    incrementProgress.framesDone = incrementProgress.framesDone + (state - frameNumber);
                }
            }
        }
    }
}
