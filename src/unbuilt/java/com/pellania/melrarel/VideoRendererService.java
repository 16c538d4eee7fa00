/*
 * Builds an MP4 from a lyric slideshow project in the background and publishes it to the device's
 * video collection. onHandleIntent loads slides, subtitles and style from the intent extras or a
 * saved project, then encodes the frames either in a single pass through VideoEncoder or, when
 * that fails or "mcf" is set, in parallel chunks rendered by ChunkRenderTask workers and joined
 * natively. After the video stream, audio is converted if needed and muxed with the video, and
 * saveVideoToGallery inserts the result, replaces its thumbnail, posts a completion notification
 * and frees every buffer. Worker threads share the static stopRequested and paused flags, the
 * per-thread arrays indexed by thread number, and a frame cursor advanced under frameLock. Slide
 * start times must be filled in before any frame or chunk boundary is computed, and
 * allocateBitmaps must run before allocateBuffers and the FrameRenderer setup.
 */
package com.pellania.melrarel;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.render.FrameRenderer;
import app.core.render.FrameSize;
import app.core.render.ImageDimensions;
import app.core.render.LyricSlide;
import app.core.render.PreferenceParser;
import app.core.render.ProjectData;
import app.core.render.RenderCallbacks;
import app.core.render.SubtitleStyle;
import app.core.render.VideoEncoder;
import app.core.render.VideoSettings;
import app.core.subtitle.Subtitle;
import app.core.ui.ProgressScreen;

import b.h.d.g;

import c.c.b.c.u.t;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * IntentService runs onHandleIntent on one worker thread per queued intent, so the instance fields
 * here hold the state of a single render job and are reset at the start of each job.
 */
public class VideoRendererService extends IntentService {

    /**
     * Read by waitWhilePaused; while it is true, renderFrame and the audio and mux progress
     * listeners stay blocked until it clears or a stop is requested.
     */
    public static boolean paused = false;
    /**
     * Holds the same value that saveVideoToGallery posts the completion notification under; the
     * progress notification uses 51423, so the two never replace each other.
     */
    public static int COMPLETED_NOTIFICATION_ID = 51424;

    /**
     * Count of frames accounted for so far, used for progress percentages; renderFrame increments
     * it under progressLock, skipped chunks add their whole length, and a verified chunk pass sets
     * it to totalFrames.
     */
    public int framesRendered = 0;

    public ArrayList<LyricSlide> lyricSlides;
    public ArrayList<Subtitle> subtitles;
    public ArrayList<String> subtitleStrings;
    public SubtitleStyle subtitleStyle;
    /**
     * Copied from VideoSettings.title and used as the base of the gallery display name.
     */
    public String videoTitle = "";
    public boolean scaleToFrame = false;
    /**
     * When false, subtitles are laid out and the text size recomputed before renderers are built;
     * only the single-pass path sets it true, so a fallback into the chunk pipeline skips the
     * second layout.
     */
    public boolean previewReady = false;
    /**
     * One ARGB_8888 bitmap per thread, each the canvas target of the FrameRenderer with the same
     * index; slot 0 is reused later to draw the gallery thumbnail.
     */
    public Bitmap[] canvasBitmaps = null;
    public FrameRenderer[] frameRenderers = null;
    /**
     * Overwritten before any allocation: 1 in the single-pass path, half the available processors
     * in the chunk path; every per-thread array is sized by it.
     */
    public int threadCount = 4;

    /**
     * Background image currently decoded for each thread; slots are compared by reference across
     * threads, so renderFrame recycles a bitmap only when no other slot still points to it.
     */
    public Bitmap[] lastBitmaps = null;
    /**
     * Slide index whose background sits in lastBitmaps for each thread; allocateBuffers starts it
     * at -1 so the first frame always decodes.
     */
    public int[] lastFrameIndex = null;
    /**
     * Per-thread int arrays of width times height pixels, allocated only when allocateBuffers is
     * told to use pixels, which the chunk pipeline does.
     */
    public int[][] pixelBuffers = null;

    /**
     * Last percentage shown by any report method; starting at -1 makes a first report of 0 go
     * through.
     */
    public int currentProgress = -1;
    /**
     * Number of extra chunk passes made in this job; renderChunks stops retrying after 16.
     */
    public int retryCount = 0;
    /**
     * Fill color for color-only frames, taken from the "wildcardColor" extra (black by default) or
     * from the saved project.
     */
    public int backgroundColor = 0;
    /**
     * Chunk size unit: findChunkEnd aims for 12 times this many frames, so the 720 setting of 25
     * gives 300 frames, which is 10 seconds at 30 fps.
     */
    public int frameSkip = 40;

    // Notification
    public g notificationBuilder = null;
    /**
     * Assigned at the end of createNotification and used by every later notify call.
     */
    public NotificationManager notificationManager = null;

    /**
     * Acquired only by renderVideoPipeline, and released at the end of saveVideoToGallery or in
     * onTaskRemoved.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Mutable output size; allocateBitmaps may shrink it after an out-of-memory error, so every
     * later reader sees the reduced size.
     */
    public FrameSize videoSize = new FrameSize(0, 0);

    /**
     * The name passed to IntentService names its worker thread.
     */
    public VideoRendererService() {
        super("VideoRendererService");
    }

    /**
     * Created on demand under the app's files directory; it holds the chunk_<start>_<end>.mp4
     * files and the joined video_stream.mp4, and is emptied through t.s at the end of
     * saveVideoToGallery.
     */
    public static File getChunkDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "chunks");
        if (!directory.exists()) directory.mkdir();
        return directory;
    }

    /**
     * Holds audio_stream.m4a when the source audio is not already .m4a; emptied alongside the
     * chunk directory after saving.
     */
    public static File getAudioDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "m4a");
        if (!directory.exists()) directory.mkdir();
        return directory;
    }

    /**
     * Compares the value stored under "rs": onHandleIntent writes 1 when a job starts, 2 when it
     * finishes and 3 when it was stopped, and only 1 counts as running.
     */
    public static boolean isRenderingRunning(Context context) {
        int state = t.b0(context, "rs", 3);
        return state == 1;
    }

    // concurrent render properties
    public static final Object progressLock = new Object();
    /**
     * Guards the check-and-recycle of lastBitmaps so one thread cannot recycle a bitmap while
     * another is comparing slots.
     */
    public static final Object bitmapLock = new Object();
    /**
     * Guards the claim of a frame range so two workers never receive overlapping chunks.
     */
    public static final Object frameLock = new Object();
    /**
     * Guards every read and rewrite of the ";"-joined "ccf" list of finished chunk start frames,
     * so concurrent appends cannot drop an entry.
     */
    public static final Object chunkLock = new Object();
    /**
     * Static so worker threads and the task-removed callback see it; set by onTaskRemoved and
     * cleared at the start of each job.
     */
    public static volatile boolean stopRequested = false;
    /**
     * First frame not yet claimed; workers read and advance it only under frameLock, and
     * renderChunks rewinds it to 0 before a retry pass.
     */
    public volatile int nextFrameIndex = 0;
    /**
     * Copied from VideoSettings.frameCount; chunk claims are clamped to it and progress is
     * measured against it.
     */
    public volatile int totalFrames = 0;

    /**
     * Worker loop for the chunk pipeline: repeatedly claims the next frame range, skips it if
     * "ccf" already lists its start frame, otherwise hands it to native encoding and records
     * success.
     */
    public class ChunkRenderTask implements Runnable {
        /**
         * The single JNI instance shared by every task of one renderChunks pass; threadIndex is
         * passed with each call so native code can tell the workers apart.
         */
        public JNI jni;
        public int threadIndex;
        public int width, height, frameRate, bitrate;

        public ChunkRenderTask(JNI jni, int width, int height, int frameRate, int bitrate, int threadIndex) {
            this.jni = jni;
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            this.threadIndex = threadIndex;
        }

        @Override
        public void run() {
            VideoRendererService currentInstance = VideoRendererService.this;
            // The loop ends on a stop request or, inside the lock, when every frame has been
            // claimed.
            while (!stopRequested) {
                int startFrame, endFrame;
                // Claiming inside frameLock keeps ranges contiguous and disjoint: with frameSkip
                // 25 and no transitions, the first claim gets 0 to 300 and the next 300 to 600.
                synchronized (frameLock) {
                    if (currentInstance.nextFrameIndex >= currentInstance.totalFrames) break;
                    startFrame = currentInstance.nextFrameIndex;
                    endFrame = currentInstance.findChunkEnd(startFrame);
                    // Clamps the last chunk, so with totalFrames 1000 a claim starting at 900
                    // whose computed end is 1200 stops at 1000.
                    if (endFrame > currentInstance.totalFrames) endFrame = currentInstance.totalFrames;
                    currentInstance.nextFrameIndex = endFrame;
                }

                // Eight-digit zero padding makes a plain string sort match frame order, so
                // chunk_00000300_00000600.mp4 sorts after chunk_00000000_00000300.mp4 when the
                // files are joined.
                String startDigits = String.format(Locale.US, "%08d", startFrame);
                String endDigits = String.format(Locale.US, "%08d", endFrame);
                File chunkFile = new File(getChunkDirectory(currentInstance.getApplicationContext()),
                        "chunk_" + startDigits + "_" + endDigits + ".mp4");

                // Quick skip if already done
                boolean alreadyDone = false;
                // A start frame recorded in an earlier pass, such as before a retry, means this
                // range is not rendered again.
                synchronized (chunkLock) {
                    String chunksFinished2 = t.p0(currentInstance, "ccf", null);
                    if (chunksFinished2 != null) {
                        String[] chunksDone = chunksFinished2.split(";");
                        for (String s : chunksDone) {
                            if (Integer.parseInt(s) == startFrame) {
                                alreadyDone = true;
                                break;
                            }
                        }
                    }
                }
                if (alreadyDone) {
                    synchronized (progressLock) {
                        // Skipped frames still count toward progress so the percentage can reach
                        // 100.
                        currentInstance.framesRendered = endFrame - startFrame + currentInstance.framesRendered;
                    }
                } else {
                    String chunkPath = chunkFile.getAbsolutePath();
                    // A result of 0 is taken as success; any other result deletes the partial file
                    // and leaves the start frame out of "ccf", so the verification pass sees the
                    // gap and retries it.
                    int result = jni.createPartialVideo(chunkPath, startFrame, endFrame, width, height, frameRate, bitrate, threadIndex);
                    if (result == 0) {
                        // The read, append and rewrite happen under one lock so two workers
                        // finishing together both end up in the list.
                        synchronized (chunkLock) {
                            String chunksFinishedStr = t.p0(currentInstance, "ccf", null);
                            ArrayList<String> chunksFinished = new ArrayList<>();
                            if (chunksFinishedStr != null) chunksFinished = new ArrayList<>(Arrays.asList(chunksFinishedStr.split(";")));
                            chunksFinished.add(String.valueOf(startFrame));
                            t.t1(currentInstance, "ccf", TextUtils.join(";", chunksFinished));
                        }
                    } else if (chunkFile.exists()) chunkFile.delete();
                }

            }
        }
    }

    /**
     * Uses a sixth of the shorter side, so a 1280x720 video gets a text size of 120.
     */
    public final void updateTextSize() {
        subtitleStyle.setTextSize(Math.min(videoSize.width, videoSize.height) / 6f);
    }

    /**
     * Reported as step 3/3 with broadcast type 5; like the other report methods it does nothing
     * when the percentage has not changed.
     */
    public final void reportVideoProgress(int per) {
        if (per != currentProgress) {
            currentProgress = per;
            broadcastProgress(5, per);
            updateNotification(String.format(Locale.getDefault(), "3/3: %s %d%%", getResources().getString(R.string.creating_video), per), per);
        }
    }

    /**
     * Reported as step 2/3 with broadcast type 4; the listener that calls it also blocks while
     * paused.
     */
    public final void reportAudioProgress(int per) {
        if (per != currentProgress) {
            currentProgress = per;
            broadcastProgress(4, per);
            updateNotification(String.format(Locale.getDefault(), "2/3: %s %d%%", getResources().getString(R.string.processing_audio), per), per);
        }
    }

    /**
     * Reported with broadcast type 0 under the same 1/3 image-processing label that
     * reportImageProgress uses.
     */
    public final void reportJoinProgress(int per) {
        if (per != currentProgress) {
            currentProgress = per;
            broadcastProgress(0, per);
            updateNotification(String.format(Locale.getDefault(), "1/3: %s %d%%", getResources().getString(R.string.processing_images), per), per);
        }
    }

    /**
     * Sent only while ProgressScreen.visible is true; the notification update in the callers is
     * made regardless.
     */
    public final void broadcastProgress(int type, int progress) {
        if (ProgressScreen.visible) {
            Intent intent = new Intent("rendering_progress");
            intent.putExtra("broad_type", type);
            intent.putExtra("progress", progress);
            LocalBroadcastManager.getInstance(VideoRendererService.this).sendBroadcast(intent);
        }
    }

    /**
     * Always sent, visible screen or not: type 3 when canceled, type 2 otherwise, with "cvu"
     * holding the URI string or null.
     */
    public final void broadcastCompletion(boolean isCanceled, Uri uri) {
        Intent intent = new Intent("rendering_progress");
        if (isCanceled) {
            intent.putExtra("broad_type", 3);
        } else {
            intent.putExtra("broad_type", 2);
        }
        String uriString = null;
        if (uri != null) uriString = uri.toString();
        intent.putExtra("cvu", uriString);
        LocalBroadcastManager.getInstance(VideoRendererService.this).sendBroadcast(intent);
    }

    /**
     * An .m4a source is used as is; any other source is converted into audio_stream.m4a, unless
     * "audio_already_converted" reads true and that file already exists.
     */
    public final void encodeAudio() {
        String inuputPath = VideoSettings.audioPath;
        if (!VideoSettings.audioPath.endsWith(".m4a")) {
            File directory = getAudioDirectory(getApplicationContext());
            String audioPath = new File(directory, "audio_stream.m4a").getAbsolutePath();

            // audio already converted
            if (t.F(getApplicationContext(), "audio_already_converted", false) && new File(audioPath).exists()) {
                reportAudioProgress(100);
            } else {
                JNI converter = new JNI(this);
                converter.progressListener = progress -> {
                    reportAudioProgress(progress);
                    waitWhilePaused();
                };
                // The listener set above both reports progress and parks the conversion while
                // paused.
                converter.convertAudioJni(inuputPath, audioPath, 0, Float.MAX_VALUE);
            }
        } else {
            reportAudioProgress(100);
        }
    }

    /* return values:
     * 0; finished
     * 1; interrupted while waiting for the chunk threads
     */
    public final int renderChunks() {

        // Starts threadCount workers over the whole frame range, waits for them, then checks that
        // every chunk boundary has a recorded start frame and runs another pass for any gaps.
        int width = videoSize.width;
        int height = videoSize.height;
        int frameRate = VideoSettings.frameRate;
        // Chunks use the lower bitrate table selected by passing false.
        int bitrate = getBitrate(false);

        // Create ONE JNI instance and share it among all threads
        JNI sharedJni = new JNI(VideoRendererService.this);
        // Each task loops over chunks itself, so a fixed pool of threadCount tasks spreads the
        // work without one task per chunk.
        ExecutorService executor = Executors.newFixedThreadPool(threadCount);
        for (int i = 0; i < threadCount; i++) {
            executor.submit(new ChunkRenderTask(sharedJni, width, height, frameRate, bitrate, i));
        }

        // shutdown lets the submitted tasks finish; an interrupt during the wait returns 1 without
        // verifying any chunks.
        executor.shutdown();
        try {
            executor.awaitTermination(1, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            return 1;
        }

        boolean completed = true;
        // Check if every chunk was rendered
        if (!stopRequested) {
            // Walks the boundaries exactly as the workers claimed them, which works only because
            // findChunkEnd gives the same end for the same start every time.
            String chunksFinishedStr = t.p0(VideoRendererService.this, "ccf", null);
            String[] chunksDone = new String[0];
            if (chunksFinishedStr != null) chunksDone = chunksFinishedStr.split(";");
            for (int i = 0; i < totalFrames; ) {
                int nextIndex = findChunkEnd(i);
                if (nextIndex > totalFrames) nextIndex = totalFrames;
                boolean found = false;
                for (String s : chunksDone) {
                    if (Integer.parseInt(s) == i) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    completed = false;
                    break;
                }
                i = nextIndex;
            }
        }
        // A retry rewinds the frame cursor and runs a full pass again; chunks already listed are
        // skipped quickly, so only the gaps are rendered, up to 16 extra passes.
        if (!completed) {
            if (retryCount < 16) {
                retryCount++;
                // retry the missing chunks
                nextFrameIndex = 0;
                renderChunks();
            }
        } else framesRendered = totalFrames;

        // Also returns 0 after a stop request or when retries run out, in which case
        // framesRendered is left as counted.
        return 0;
    }

    /**
     * Chunk path: allocate per-thread canvases and renderers, hold a wake lock, render chunks in
     * parallel, join them into video_stream.mp4, then convert audio, mux, and save.
     */
    public final void renderVideoPipeline() {
        // Half the processor count, at least one, so 8 cores give 4 threads and a single core
        // gives 1.
        threadCount = Runtime.getRuntime().availableProcessors() / 2;
        if (threadCount < 1) threadCount = 1;
        allocateBitmaps(); // allocateBitmaps uses videoSize var to get size, change it before this
        // allocateBuffers recreates the frameRenderers array as nulls, so the renderers must be
        // built after it, as the loop below does.
        allocateBuffers(videoSize.width, videoSize.height, true);

        if (!previewReady) {
            MainActivity.layoutSubtitles(subtitles, subtitleStyle, MainActivity.previewSize);
            updateTextSize();
        }
        // Each renderer draws onto a Canvas wrapping its own thread's bitmap, so threads never
        // share a drawing surface.
        for (int i = 0; i < threadCount; i++)
            frameRenderers[i] = new FrameRenderer(getApplicationContext(), lyricSlides, subtitles, subtitleStyle, new Canvas(canvasBitmaps[i]));

        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MelraRel:MyWakeLock");
            // The timeout lets the lock lapse on its own if the job runs longer than that or is
            // never released.
            wakeLock.acquire(60 * 58 * 1000L /*58 minutes*/);
        }

        int minSize = Math.min(videoSize.width, videoSize.height);
        // Smaller outputs get longer chunks: a shorter side of 240 gives 50 (600-frame chunks),
        // 1080 or any unlisted size gives 15 (180-frame chunks).
        frameSkip = minSize == 240 ? 50 : minSize == 360 ? 45 : minSize == 480 ? 35 : minSize == 720 ? 25 : 15;

        renderChunks();

        // Every file in the chunk directory except the joined output is treated as a chunk; failed
        // chunks were deleted by their workers.
        if (!stopRequested) {
            ArrayList<String> filePaths = new ArrayList<>();
            File[] files = getChunkDirectory(getApplicationContext()).listFiles();
            for (File file : files)
                if (!file.getAbsolutePath().endsWith("video_stream.mp4"))
                    filePaths.add(file.getAbsolutePath());

            // Name order equals frame order thanks to the zero-padded start numbers.
            Collections.sort(filePaths);
            String[] streamPaths = new String[filePaths.size()];
            filePaths.toArray(streamPaths);

            String outputPath = new File(getChunkDirectory(getApplicationContext()), "video_stream.mp4").getAbsolutePath();
            JNI joinJni = new JNI(VideoRendererService.this);
            joinJni.progressListener = this::reportJoinProgress;
            joinJni.joinVideoStreamsJni(streamPaths, outputPath);
        }

        // Each step checks stopRequested again, so a stop between steps skips the rest, while
        // saveVideoToGallery always runs because it also handles the canceled case.
        if (!stopRequested) encodeAudio();

        if (!stopRequested) {
            // compile video
            joinAudioVideo();
        }

        saveVideoToGallery();
    }

    /**
     * Picks a bitrate from VideoSettings.height: true selects the single-pass table, false the
     * chunk table, so 720 gives 3.4 Mbps versus 3.0 Mbps, and unlisted heights get 8 or 5 Mbps. It
     * reads VideoSettings.height rather than videoSize, so a size reduced by allocateBitmaps does
     * not change the rate.
     */
    public final int getBitrate(boolean frameOperation) {

        int
                bitrate = 8000 * 1000;

        if (frameOperation) {
            if (VideoSettings.height == 1440) {
                bitrate = 8000 * 1000;
            } else if (VideoSettings.height == 1080) {
                bitrate = 8000 * 1000;
            } else if (VideoSettings.height == 720) {
                bitrate = 3400 * 1000;
            } else if (VideoSettings.height == 480) {
                bitrate = 1600 * 1000;
            } else if (VideoSettings.height == 360) {
                bitrate = 1000 * 1000;
            } else if (VideoSettings.height == 240) {
                bitrate = 500 * 1000;
            }
        } else {
            bitrate = 5000 * 1000;
            if (VideoSettings.height == 1440) {
                bitrate = 5000 * 1000;
            } else if (VideoSettings.height == 1080) {
                bitrate = 5000 * 1000;
            } else if (VideoSettings.height == 720) {
                bitrate = 3000 * 1000;
            } else if (VideoSettings.height == 480) {
                bitrate = 1000 * 1000;
            } else if (VideoSettings.height == 360) {
                bitrate = 400 * 1000;
            } else if (VideoSettings.height == 240) {
                bitrate = 300 * 1000;
            }
        }

        return bitrate;
    }

    /**
     * Draws one frame into this thread's canvas bitmap, reloading the background when the frame
     * falls on a different slide than this thread last drew, and returns false without drawing
     * once stopped or past totalFrames.
     */
    public boolean renderFrame(int frameIndex, int threadIndex, boolean needsPixels) {
        int i;
        waitWhilePaused();
        if (frameIndex > totalFrames || stopRequested) return false;
        // Frame time in seconds, e.g. frame 90 at 30 fps is 3.0.
        float position = frameIndex / ((VideoSettings.frameRate) * 1.0f);

        int lastIndexI = findPageIndex(frameIndex);
        final LyricSlide finalPage = lyricSlides.get(lastIndexI);

        // Updating this thread's background image
        if (lastIndexI != this.lastFrameIndex[threadIndex]) {
            // The old background is dropped before a new one is decoded, and recycled only when no
            // other thread holds the same bitmap.
            synchronized (bitmapLock) {
                if (this.lastBitmaps[threadIndex] != null) {
                    boolean uniqueThreadBitmap = true;
                    for (i = 0; i < threadCount; i++) {
                        if (i != threadIndex && this.lastBitmaps[threadIndex] == this.lastBitmaps[i]) {
                            uniqueThreadBitmap = false;
                            break;
                        }
                    }
                    if (uniqueThreadBitmap) this.lastBitmaps[threadIndex].recycle();
                    this.lastBitmaps[threadIndex] = null;
                }
            }
            // Color-only slides and slides without an image leave the slot null, which makes the
            // frame fall back to a color fill.
            if (!finalPage.colorOnly && finalPage.imagePath != null) {
                String imagePath = finalPage.imagePath;
                ImageDimensions originalImageSize = t.E(imagePath);
                int decodeWidth = videoSize.width;
                int decodeHeight = videoSize.height;
                int sourceLength = originalImageSize.height;
                // Example: a 1000x3000 image on a 1280x720 video has ratio 3.0 above 0.5625, so
                // the width of 1000 is compared with a target of 1280.
                if (!(originalImageSize.height / (originalImageSize.width * 1.0f) <= decodeHeight / (decodeWidth * 1.0f))) {
                    // Compare widths instead of heights when the image is relatively taller than the video
                    sourceLength = originalImageSize.width;
                    decodeHeight = decodeWidth;
                }
                // Power-of-two sample size that brings the image closest to the video size
                int scale = 1;
                while (sourceLength / scale > decodeHeight) scale *= 2;
                if (scale > 1) {
                    scale /= 2;
                    if (Math.abs(decodeHeight - sourceLength / scale) >= Math.abs(decodeHeight - sourceLength / (scale * 2)))
                        scale *= 2;
                }
                Bitmap backgroundImage = null;
                // The rectangles below are computed in full-resolution image coordinates; scale
                // only controls decoding.
                float aspectRatio = (videoSize.width * 1.0f) / videoSize.height;
                // Get the part of the image for the current video ratio only - rect
                int originalImageWidth = originalImageSize.width;
                int originalImageHeight = originalImageSize.height;
                try {
                    Rect rect = new Rect(), rect2 = new Rect(0, 0, videoSize.width, videoSize.height);
                    // Modes 1 and 3 crop the largest video-shaped area that fits inside the image,
                    // centered, then shifted by offsetX and offsetY as fractions of the image
                    // size; a 2000x2000 image for 16:9 gives a 2000x1125 area starting 437 pixels
                    // down with zero offsets.
                    if (finalPage.scaleMode == 1 || finalPage.scaleMode == 3) {
                        int newWidth = originalImageWidth;
                        int newHeight = (int) (originalImageWidth / aspectRatio);
                        if (newHeight > originalImageHeight) {
                            newHeight = originalImageHeight;
                            newWidth = (int) (originalImageHeight * aspectRatio);
                        }
                        int deltaX = (int) (((originalImageWidth - newWidth) / 2.0f) + finalPage.offsetX * (originalImageWidth));
                        int deltaY = (int) (((originalImageHeight - newHeight) / 2.0f) + finalPage.offsetY * (originalImageHeight));
                        rect.set(deltaX, deltaY, deltaX + newWidth, deltaY + newHeight);
                    } else {
                        int newWidth = originalImageWidth;
                        int newHeight = (int) (originalImageWidth / aspectRatio);
                        if (newHeight < originalImageHeight) { // Image shorter than video case
                            newHeight = originalImageHeight;
                            newWidth = (int) (originalImageHeight * aspectRatio);
                        }
                        int newI = (int) ((originalImageWidth - newWidth) / 2.0f);
                        int newJ = (int) ((originalImageHeight - newHeight) / 2.0f);
                        rect.set(newI, newJ, newI + newWidth, newJ + newHeight);
                    }
                    // The crop, the full-video target rectangle and the sample size go to t.R0;
                    // any exception there drops to the whole-image decode below.
                    backgroundImage = t.R0(imagePath, rect, rect2, scale, 1);
                } catch (Exception e) {
                    try {
                        // fall back to decoding the whole image
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The same power-of-two sample size keeps the fallback bitmap close to the
                        // video size.
                        options.inSampleSize = scale;
                        // These two decode options are set only on API level 23 and below.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            options.inPreferQualityOverSpeed = true;
                        }
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            options.inDither = true;
                        }
                        backgroundImage = BitmapFactory.decodeFile(imagePath, options);
                        if (backgroundImage != null) {
                            // When t.d0 gives a matrix, a transformed copy replaces the decoded
                            // bitmap, and the original is recycled only if createBitmap returned a
                            // different object.
                            Matrix imageRotation = t.d0(imagePath);
                            if (imageRotation != null) {
                                Bitmap rotatedBitmap = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), imageRotation, true);
                                if (rotatedBitmap != null) {
                                    if (backgroundImage != rotatedBitmap) backgroundImage.recycle();
                                    backgroundImage = rotatedBitmap;
                                }
                            }
                        }
                    } catch (Exception e2) {
                        // A failed fallback leaves no background, so this slide is drawn as a
                        // color frame.
                        backgroundImage = null;
                    }
                }

                this.lastBitmaps[threadIndex] = backgroundImage;
            }
            // Recorded even when decoding failed, so later frames of the same slide do not retry
            // the decode.
            this.lastFrameIndex[threadIndex] = lastIndexI;
        }

        // Image frames need slide 0 not to be color-only and this thread to hold a background;
        // otherwise the whole frame is a color fill.
        if (lyricSlides.size() > 0 && !lyricSlides.get(0).colorOnly && lastBitmaps[threadIndex] != null) {
            frameRenderers[threadIndex].drawImageFrame(lastBitmaps[threadIndex], position, lastIndexI);
        } else {
            frameRenderers[threadIndex].drawColorFrame(backgroundColor, position);
        }

        // Copies the rendered pixels
        if (needsPixels) {
            // The stride equals the width, so the buffer holds rows back to back in ARGB int
            // format.
            canvasBitmaps[threadIndex].getPixels(pixelBuffers[threadIndex], 0, videoSize.width, 0, 0, videoSize.width, videoSize.height);
        }

        // progress
        synchronized (progressLock) {
            // The percentage uses the count before the increment, so 450 of 900 frames gives 50.
            int newFrameProgress = (int) ((framesRendered++) / (totalFrames * 1.0f) * 100f);
            reportImageProgress(newFrameProgress);
            if (ProgressScreen.visible) {
                Intent intent2 = new Intent("rendering_progress");
                intent2.putExtra("broad_type", 6);
                // The broadcast carries the count after the increment, i.e. how many frames are
                // done including this one.
                intent2.putExtra("curr_frame", framesRendered);
                LocalBroadcastManager.getInstance(VideoRendererService.this).sendBroadcast(intent2);
            }
        }

        return true;
    }

    /**
     * Picks the end of the chunk starting at startIndex: 12 times frameSkip frames ahead, moved in
     * 12-frame steps so the boundary does not fall inside the transition of the slide it lands in.
     */
    public final int findChunkEnd(int startIndex) {
        int nextIndex = startIndex + 12 * frameSkip;
        float position = nextIndex / ((VideoSettings.frameRate) * 1.0f);
        int lastIndexI = findPageIndex(nextIndex);
        final LyricSlide finalPage = lyricSlides.get(lastIndexI);
        float transitionDuration = finalPage.transition == null ? 0.0f : finalPage.transition.duration;

        // Keep the chunk boundary out of the slide's transition
        if (position - finalPage.startTime < transitionDuration) {
            if ((position - finalPage.startTime) > transitionDuration / 2.0f) {
                while ((position - finalPage.startTime) < transitionDuration) {
                    nextIndex = nextIndex + 12;
                    position = nextIndex / ((VideoSettings.frameRate) * 1.0f);
                }
            } else {
                // Stepping back continues until the boundary sits at least two frame durations
                // before the slide start.
                float factor2 = 2.0f / ((VideoSettings.frameRate) * 1.0f);
                while ((position - finalPage.startTime) >= -factor2) {
                    nextIndex = nextIndex - 12;
                    position = nextIndex / ((VideoSettings.frameRate) * 1.0f);
                }
            }
        }
        // Always advance so that every chunk covers at least one frame
        if (nextIndex <= startIndex) nextIndex = startIndex + 12;

        return nextIndex;
    }

    /**
     * Returns the first slide whose cumulative end time is at or after the frame time, clamped to
     * the last slide; with durations 3 and 4 at 30 fps, frame 90 (3.0 s) is slide 0, frame 91 is
     * slide 1, and frame 300 clamps to slide 1. An empty list gives -1.
     */
    public final int findPageIndex(int frameIndex) {
        float position = frameIndex / ((VideoSettings.frameRate) * 1.0f);
        int lastIndexI = lyricSlides.size();
        float acumFloat = 0;
        for (int i = 0; i < lyricSlides.size(); i++) {
            acumFloat = acumFloat + lyricSlides.get(i).duration;
            if (position <= acumFloat) {
                lastIndexI = i;
                break;
            }
        }

        if (lastIndexI >= lyricSlides.size()) lastIndexI = lyricSlides.size() - 1;

        return lastIndexI;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Gets called on background thread
    @Override
    public void onHandleIntent(Intent intent) {

        // Static flags, counters and the frame cursor carry over from any previous job, so all are
        // reset before anything else runs.
        Context context = getApplicationContext();

        retryCount = 0;
        framesRendered = 0;
        stopRequested = false;
        totalFrames = VideoSettings.frameCount;
        nextFrameIndex = 0;

        currentProgress = -1;
        // Native stop state is cleared before any native work so a previous cancel does not abort
        // this job.
        JNI.stopped = false;
        JNI.stopItJni(false);
        FrameRenderer.reset();
        // Hardware drawing is used only when "hw" reads true.
        FrameRenderer.softwareRendering = !t.F(context, "hw", false);
        FrameRenderer.active = true;
        // Marks the job as running for isRenderingRunning.
        t.r1(context, "rs", 1);
        createNotification();

        // The builder must exist before this call, and updateNotification later notifies under
        // this same ID so progress updates replace the foreground notification.
        startForeground(51423, notificationBuilder.a());

        boolean readFromDisk = intent.getBooleanExtra("readFromDisk", false);
        lyricSlides = new ArrayList();
        subtitles = new ArrayList();
        subtitleStrings = new ArrayList();
        subtitleStyle = new SubtitleStyle();

        // If no saved project is returned, the lists stay empty and backgroundColor keeps its
        // previous value.
        if (readFromDisk) {
            Bundle bundle = MainActivity.loadSavedProject(this);
            if (bundle != null) {
                ProjectData videoPreferencesData = MainActivity.parseProjectData(bundle);
                lyricSlides.addAll(videoPreferencesData.slides);
                subtitles.addAll(videoPreferencesData.subtitles);
                subtitleStrings.addAll(videoPreferencesData.subtitleStrings);
                subtitleStyle.load(videoPreferencesData.styleData);
                backgroundColor = videoPreferencesData.backgroundColor;
            }
        } else {
            ArrayList<String> thumbnails = intent.getStringArrayListExtra("thumbnails");
            ArrayList<String> slideAnimationPreferences = intent.getStringArrayListExtra("frame_animations");
            ArrayList<String> videoPreferences = intent.getStringArrayListExtra("video_settings");
            ArrayList<String> subtitlePreferences = intent.getStringArrayListExtra("subtitles");
            String subtitleStringsPreference = intent.getStringExtra("subStrings");
            String font = intent.getStringExtra("subtitleFont");
            backgroundColor = intent.getIntExtra("wildcardColor", Color.BLACK);

            // Slides are built from thumbnails first so the animation settings can be applied onto
            // them.
            PreferenceParser.parseThumbnails(lyricSlides, thumbnails);
            PreferenceParser.parseAnimations(lyricSlides, slideAnimationPreferences);
            PreferenceParser.parseVideoSettings(videoPreferences);
            // A null result from t.w1 leaves the subtitle string list empty.
            ArrayList<String> ts2 = (ArrayList<String>) t.w1(subtitleStringsPreference);
            if (ts2 != null) subtitleStrings.addAll(ts2);
            PreferenceParser.parseSubtitles(subtitles, subtitleStrings, subtitlePreferences);
            subtitleStyle.setFont(font);
        }

        String fn = subtitleStyle.fontName;
        // A name other than "default" is loaded as a font file, with ".ttf" appended when missing,
        // so "MyFont" loads "MyFont.ttf"; a failure clears the style's typeface and leaves the
        // paint as it was.
        if (!fn.equals("default")) {
            try {
                String fontFile = fn;
                if (!fn.endsWith(".ttf")) fontFile += ".ttf";
                Typeface typeface = t.v0(this, fontFile, 0);
                subtitleStyle.typeface = typeface;
                subtitleStyle.fontName = fn;
                subtitleStyle.paint.setTypeface(typeface);
            } catch (Exception e) {
                subtitleStyle.typeface = null;
            }
        }

        // Start times are the running sum of durations (3, 4, 5 gives 0, 3, 7); findChunkEnd and
        // the thumbnail code depend on them.
        float accum = 0;
        for (LyricSlide page : lyricSlides) {
            page.startTime = accum;
            accum += page.duration;
        }

        videoTitle = VideoSettings.title;
        scaleToFrame = VideoSettings.keepAspectRatio;
        // A fresh FrameSize object, so shrinking it in allocateBitmaps does not alter
        // VideoSettings.
        videoSize = new FrameSize(VideoSettings.width, VideoSettings.height);

        // "mcf" selects the chunk pipeline directly; the single-pass path passes "mcf" and true to
        // t.p1 when its encoding fails.
        boolean useChunks = t.F(context, "mcf", false);

        if (useChunks) renderVideoPipeline();
        else {
            threadCount = 1;
            allocateBitmaps(); // allocateBitmaps uses videoSize var to get size, change it before this
            // No pixel buffers are needed here because VideoEncoder is given canvasBitmaps[0]
            // itself.
            allocateBuffers(videoSize.width, videoSize.height, false);
            if (!previewReady) {
                MainActivity.layoutSubtitles(subtitles, subtitleStyle, MainActivity.previewSize);
                updateTextSize();
                previewReady = true;
            }
            frameRenderers[0] = new FrameRenderer(getApplicationContext(), lyricSlides, subtitles, subtitleStyle, new Canvas(canvasBitmaps[0]));

            int width = videoSize.width;
            int height = videoSize.height;
            int frameRate = VideoSettings.frameRate;
            int bitrate = getBitrate(true);

            boolean successful = false;
            // When "mc" reads true, encoding is skipped and counted as successful with every frame
            // rendered; on success the code below passes "mc" and true to t.p1.
            if (!t.F(getApplication(), "mc", false)) {
                String outputPath = new File(getChunkDirectory(getApplicationContext()), "video_stream.mp4").getAbsolutePath();
                // Callback contract: 0 when the renderer reports finished, 1 after a frame with
                // more to come, -1 when renderFrame refused because of a stop or the frame limit.
                RenderCallbacks.FrameCallback callback = frameIndex -> {
                    if (renderFrame(frameIndex, 0, false)) {
                        if (frameRenderers[0].finished) return 0;
                        else return 1;
                    }
                    return -1;
                };

                VideoEncoder renderer = new VideoEncoder(canvasBitmaps[0], width, height, frameRate, bitrate, outputPath);
                renderer.frameCallback = callback;
                try {
                    renderer.prepare();
                    // Frames are produced through the callback while the encoder drains; after the
                    // source runs out, one final drain with true ends the stream. Any exception
                    // leaves successful false, and release runs in every case.
                    if (renderer.frameSource.begin()) {
                        while (true) {
                            renderer.drainEncoder(false);
                            if (!renderer.frameSource.hasMoreFrames()) {
                                renderer.drainEncoder(true);
                                break;
                            }
                        }
                        successful = true;
                    }
                } catch (Exception ignored) {
                } finally {
                    renderer.release();
                }

            } else {
                successful = true;
                framesRendered = totalFrames;
            }

            // A failed single pass recycles thread 0's background and reruns the whole video
            // through the chunk pipeline, which reallocates every per-thread array.
            if (!successful) {
                t.p1(getApplicationContext(), "mcf", true);
                if (lastBitmaps[0] != null) lastBitmaps[0].recycle();
                renderVideoPipeline();
            } else {
                t.p1(getApplicationContext(), "mc", true);
                // compile audio
                if (!stopRequested) encodeAudio();

                if (!stopRequested) joinAudioVideo();
                saveVideoToGallery();
            }
        }

        // The final "rs" value tells isRenderingRunning and other readers whether the job ended
        // stopped (3) or finished (2).
        if (stopRequested) {
            t.r1(context, "rs", 3);
        } else t.r1(context, "rs", 2);

        FrameRenderer.reset();
        // Software rendering is restored as the setting between jobs.
        FrameRenderer.softwareRendering = true;
        // Removing the foreground notification does not touch the completion notification, which
        // uses another ID.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed: the flags make workers, renderFrame and
        // waitWhilePaused return, native work is told to stop, and onHandleIntent then runs to its
        // end and records "rs" as 3.
        stopRequested = true;
        JNI.stopped = true;
        JNI.stopItJni(true);
        stopForeground(true);
        deleteTempVideo();
        if (wakeLock != null) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each thread gets an empty background slot, a null renderer slot and -1 as its last slide; a
     * pixel buffer of 1280x720 is 921,600 ints, about 3.7 MB per thread.
     */
    public final void allocateBuffers(int width, int height, boolean usePixels) {
        // allocate buffers
        lastBitmaps = new Bitmap[threadCount];
        frameRenderers = new FrameRenderer[threadCount];
        lastFrameIndex = new int[threadCount];
        pixelBuffers = new int[threadCount][];
        for (int i = 0; i < threadCount; i++) {
            lastBitmaps[i] = null;
            frameRenderers[i] = null;
            lastFrameIndex[i] = -1;
            if (usePixels) pixelBuffers[i] = new int[width * height];
        }
    }

    /**
     * Allocates one canvas per thread; on out-of-memory it recycles what was made, drops the size
     * one step (1080 to 720, 720 to 480, 480 to 360, 360 to 240) and tries again. Any other
     * shorter side, including 1440, maps to 128x64, which is under 240, so no retry follows.
     */
    public final void allocateBitmaps() {
        canvasBitmaps = new Bitmap[threadCount];

        for (int i = 0; i < threadCount; i++) canvasBitmaps[i] = null;

        try {
            for (int i = 0; i < threadCount; i++)
                canvasBitmaps[i] = Bitmap.createBitmap(videoSize.width, videoSize.height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            for (int i = 0; i < threadCount; i++)
                if (canvasBitmaps[i] != null) canvasBitmaps[i].recycle();

            int minor = Math.min(videoSize.width, videoSize.height);
            FrameSize ssTemp = new FrameSize(128, 64);
            int minorSize = 64;

            if (minor == 1080) {
                ssTemp = VideoSettings.sizeForResolution(720);
                minorSize = 720;
            } else if (minor == 720) {
                ssTemp = VideoSettings.sizeForResolution(480);
                minorSize = 480;
            } else if (minor == 480) {
                ssTemp = VideoSettings.sizeForResolution(360);
                minorSize = 360;
            } else if (minor == 360) {
                ssTemp = VideoSettings.sizeForResolution(240);
                minorSize = 240;
            } else {
                ssTemp = new FrameSize(128, 64);
            }

            // With scaleToFrame the new size keeps the current aspect ratio at the lower shorter
            // side; otherwise the preset size from VideoSettings is used.
            if (scaleToFrame) {
                FrameSize calculatedSize = VideoSettings.sizeForAspectRatio(minorSize, videoSize.width / (videoSize.height * 1.0f));
                videoSize.width = calculatedSize.width;
                videoSize.height = calculatedSize.height;
            } else {
                videoSize.width = ssTemp.width;
                videoSize.height = ssTemp.height;
            }

            if (Math.min(videoSize.width, videoSize.height) >= 240) allocateBitmaps();
        }
    }

    /**
     * Muxes the audio stream, chosen the same way encodeAudio chose it, with video_stream.mp4 into
     * the file t.i0 gives for VideoSettings.outputFileName(), reporting as step 3 and pausing with
     * the other steps.
     */
    public final void joinAudioVideo() {
        String audioPath = VideoSettings.audioPath;
        if (!VideoSettings.audioPath.endsWith(".m4a"))
            audioPath = new File(getAudioDirectory(getApplicationContext()), "audio_stream.m4a").getAbsolutePath();

        String videoPath = new File(getChunkDirectory(getApplicationContext()), "video_stream.mp4").getAbsolutePath();
        File temp = t.i0(getApplicationContext(), VideoSettings.outputFileName());
        String outputPath = temp.getAbsolutePath();

        JNI jni = new JNI(VideoRendererService.this);
        jni.progressListener = progress -> {
            reportVideoProgress(progress);
            waitWhilePaused();
        };
        jni.joinAudioVideoStreamsJni(audioPath, videoPath, outputPath);
    }

    /**
     * Notification only; renderFrame sends its own type-6 broadcast with the frame count.
     */
    public final void reportImageProgress(int per) {
        if (per != currentProgress) {
            currentProgress = per;
            String message = String.format(Locale.getDefault(), "1/3: %s %d%%", getResources().getString(R.string.processing_images), per);
            updateNotification(message, per);
        }
    }

    /**
     * Creates the builder lazily when needed and notifies under the foreground ID, so the progress
     * bar replaces the foreground notification's content.
     */
    public void updateNotification(String progressText, int per) {

        if (notificationBuilder == null) createNotification();

        notificationBuilder.c(progressText);
        notificationBuilder.e(100, per, false);
        notificationManager.notify(51423, notificationBuilder.a());

        currentProgress = per;
    }

    /**
     * The output file is deleted first, and deleteFile is called with its absolute path only when
     * that delete succeeded.
     */
    public final void deleteTempVideo() {
        File temp = null;
        try {
            temp = t.i0(getApplicationContext(), VideoSettings.outputFileName());
            boolean deleted = temp.delete();
            if (deleted) deleteFile(temp.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from renderFrame and the native progress listeners, so a pause holds rendering, audio
     * conversion and muxing alike.
     */
    public final void waitWhilePaused() {
        // Polls every 50 ms. An interrupt is logged and the loop continues, so only clearing
        // paused or a stop request ends the wait.
        while (paused && !stopRequested) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs at the end of every job: when not stopped it publishes the output, updates its
     * thumbnail, notifies and broadcasts the URI; when stopped it deletes the output and
     * broadcasts a cancel. Both cases then delete working files and free bitmaps, buffers and the
     * wake lock.
     */
    public final void saveVideoToGallery() {
        FrameRenderer.active = false;

        Uri finalUri = null;
        if (!stopRequested) {
            File temp = t.i0(getApplicationContext(), VideoSettings.outputFileName());
            String absoluteFilePath = temp.getAbsolutePath();
            File file = new File(absoluteFilePath);

            String mediaPath = t.F0();
            Context context = getApplicationContext();

            String extension;
            File f = null;
            // When t.a() is true, a new row with a relative path is inserted and the file's bytes
            // are copied into it; any failure deletes that row and nulls the URI so the file
            // fallback below runs instead.
            if (t.a()) {
                extension = t.V(file.getAbsolutePath());
                String friendlyName = t.C0(context, mediaPath, videoTitle, "." + extension);
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("_display_name", friendlyName);
                values.put("owner_package_name", "com.pellania.melrarel");
                values.put("mime_type", "video/mp4");
                values.put("relative_path", mediaPath);
                finalUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (finalUri != null) {
                    try {
                        OutputStream outputStream = contentResolver.openOutputStream(finalUri);
                        InputStream inputStream = contentResolver.openInputStream(Uri.fromFile(file));
                        try {
                            byte[] buf = new byte[4096];
                            int len;
                            // Copies in 4096-byte blocks until read returns -1.
                            while ((len = inputStream.read(buf, 0, buf.length)) >= 0)
                                outputStream.write(buf, 0, len);
                        } catch (Exception e) {
                            // copy errors are passed to the handler below
                            if (outputStream != null) outputStream.close();
                            if (inputStream != null) inputStream.close();
                            throw e;
                        }
                        if (outputStream != null) outputStream.close();
                        if (inputStream != null) inputStream.close();

                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", finalUri);
                        context.sendBroadcast(mediaScanIntent);

                        // The temp file is deleted only after the copy and the scan request went
                        // through.
                        file.delete();

                    } catch (Exception e) {
                        contentResolver.delete(finalUri, null, null);
                        finalUri = null;
                    }

                }
            } else {
                // Otherwise the row is inserted with _data pointing at the temp file, then read
                // back; it is kept only if the stored path exists on disk.
                String authorFinalName = context.getResources().getString(R.string.app_name);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // date_added is stored in seconds since the epoch.
                long currentTime = calendar.getTimeInMillis() / 1000;
                long duration = t.T(context, file);
                long fileSize = file.length();
                ContentValues values = new ContentValues();
                values.put("title", videoTitle);
                values.put("artist", authorFinalName);
                values.put("album", "Video Lyrics");
                values.put("_size", fileSize);
                values.put("description", "MelraRel");
                values.put("duration", duration);
                values.put("mime_type", "video/mp4");
                values.put("date_added", currentTime);
                values.put("_data", file.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    values.put("owner_package_name", "com.pellania.melrarel");
                ContentResolver contentResolver = context.getContentResolver();
                finalUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (finalUri != null) {
                    Cursor cursorDos;
                    String precalculatedPath;
                    String[] projection2 = {"_data"};
                    String selection2 = null;
                    String[] selectionArgs2 = null;
                    cursorDos = context.getContentResolver()
                            .query(finalUri, projection2, selection2, selectionArgs2, null);

                    precalculatedPath = null;
                    if (cursorDos != null && cursorDos.moveToFirst()) {
                        int column_index = cursorDos.getColumnIndex("_data");
                        precalculatedPath = cursorDos.getString(column_index);
                        cursorDos.close();
                    } else if (cursorDos != null) {
                        cursorDos.close();
                    }

                    if (precalculatedPath != null && new File(precalculatedPath).exists()) {
                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", finalUri);
                        context.sendBroadcast(mediaScanIntent);
                    } else {
                        contentResolver.delete(finalUri, null, null);
                        finalUri = null;
                    }
                }
            }

            // With no URI the file is placed in the directory from t.C under a friendly name; if
            // renaming fails, a second name built by t.f1 and t.D0 is tried.
            if (finalUri == null) {
                f = new File(t.C(context), file.getName());
                // A copy is made only when the target directory differs, and the source is deleted
                // only when t.m returns true.
                if (!f.getParentFile().equals(file.getParentFile())) {
                    boolean copyFile = t.m(file, f);
                    if (copyFile) file.delete();
                }
                String oldFileName = f.getAbsolutePath();
                // Extension is whatever follows the last dot, e.g. "mp4" for "out.mp4".
                extension = oldFileName.substring(oldFileName.lastIndexOf(".") + 1);
                String finalOutputTitle = videoTitle;
                File newFile = new File(oldFileName);
                Uri uriOldFile = Uri.fromFile(newFile);
                try {
                    String friendlyName = t.C0(context, mediaPath, finalOutputTitle, "." + extension);
                    File newFileName = new File(newFile.getParentFile(), friendlyName);
                    boolean succedRenaming = newFile.renameTo(newFileName);

                    if (!succedRenaming) {
                        // Try an alternative name
                        String noExtensionFriendlyName = t.f1(friendlyName);
                        String newTitleFinal = t.D0(newFile.getAbsolutePath(), noExtensionFriendlyName, extension);
                        newFileName = new File(newFile.getParentFile(), newTitleFinal);
                        succedRenaming = newFile.renameTo(newFileName);

                        if (succedRenaming) {
                            Uri uriNewFile = Uri.fromFile(newFileName);
                        }
                    } else {
                        Uri uriNewFile = Uri.fromFile(newFileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (finalUri != null) {

                String uriString = finalUri.toString();
                // The last path segment of the URI is the row ID; it is used only if t.N0 accepts
                // it.
                String ids = uriString.substring(uriString.lastIndexOf("/") + 1);
                if (t.N0(ids)) {
                    long videoId = Long.parseLong(ids);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, options.outWidth and outHeight are later used
                    // as the size for the replacement thumbnail.
                    options.inJustDecodeBounds = true;
                    Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
                    if (thumb != null) thumb.recycle();
                    String thumbnailPath = "";
                    Cursor thumbsCursor = null;
                    String[] thumbsProjection = {"_data"};
                    // Looks up the stored thumbnail file for this video ID; without a path nothing
                    // is replaced.
                    String selectionThumb = "video_id=" + ids;
                    thumbsCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbsProjection, selectionThumb, null, null);

                    if (thumbsCursor != null) {
                        if (thumbsCursor.moveToFirst()) {
                            int columnIndex = thumbsCursor.getColumnIndex("_data");
                            thumbnailPath = thumbsCursor.getString(columnIndex);
                        }
                        thumbsCursor.close();
                    }
                    Bitmap bitmap = null;

                    if (!thumbnailPath.isEmpty()) {
                        if (lastBitmaps[0] != null) {
                            float position;
                            // The thumbnail frame is taken at the middle of the first subtitle
                            // (2.0 to 4.0 gives 3.0) or, without subtitles, the middle of the
                            // first slide (start 0, duration 3 gives 1.5).
                            if (subtitles.size() > 0)
                                position = (subtitles.get(0).start + subtitles.get(0).end) / 2.0f;
                            else {
                                position = (lyricSlides.get(0).startTime + lyricSlides.get(0).duration + lyricSlides.get(0).startTime) / 2.0f;
                            }
                            FrameRenderer takeawayRenderer = frameRenderers[0];
                            int pageNumber = 0;
                            // Finds the slide containing that time, defaulting to slide 0 when
                            // none matches.
                            for (LyricSlide page : lyricSlides) {
                                if (position >= page.startTime && position < page.startTime + page.duration) {
                                    pageNumber = lyricSlides.indexOf(page);
                                    break;
                                }
                            }
                            takeawayRenderer.drawImageFrame(lastBitmaps[0], position, pageNumber);
                            bitmap = takeawayRenderer.createThumbnail(canvasBitmaps[0], options.outWidth, options.outHeight);
                        } else if (lyricSlides.get(0).colorOnly && canvasBitmaps != null) {
                            float position = 0;
                            if (subtitles.size() > 0)
                                position = (subtitles.get(0).start + subtitles.get(0).end) / 2.0f;
                            FrameRenderer takeawayRenderer = frameRenderers[0];
                            takeawayRenderer.drawColorFrame(backgroundColor, position);
                            bitmap = takeawayRenderer.createThumbnail(canvasBitmaps[0], options.outWidth, options.outHeight);
                        }

                        if (bitmap != null) {
                            File thumbnailFile = new File(thumbnailPath);
                            // Any existing file at the thumbnail path is removed before the new
                            // bitmap is handed to t.o1.
                            if (thumbnailFile.exists()) thumbnailFile.delete();
                            t.o1(thumbnailFile, bitmap);
                            bitmap.recycle();
                        }
                    }
                }
            }

            // The completion notification is posted only when the progress screen is hidden; its
            // intent carries "sfn" 2, the title and the URI string, and it uses the completion ID.
            if (!ProgressScreen.visible) {
                if (notificationBuilder == null) createNotification();

                Intent intent2 = new Intent(VideoRendererService.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("sfn", 2);
                bundle.putString("svt", videoTitle);
                String uriString = null;
                if (finalUri != null) uriString = finalUri.toString();
                bundle.putString("cvu", uriString);
                intent2.putExtras(bundle);
                PendingIntent pendingIntent = PendingIntent.getActivity(VideoRendererService.this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.f = pendingIntent;
                notificationBuilder.d(16, true);
                notificationBuilder.c(getResources().getString(R.string.completed));
                notificationBuilder.e(0, 0, false);

                notificationManager.notify(51424, notificationBuilder.a());
            }

            // The URI may be null when only the file fallback succeeded.
            broadcastCompletion(false, finalUri);

            // Saving latest video created
            MainActivity.lastVideoUri = finalUri;
            String lastSavedVideo = null;
            if (finalUri != null) lastSavedVideo = finalUri.toString();
            t.t1(getApplicationContext(), "cvu", lastSavedVideo);
            t.t1(getApplicationContext(), "cvt", VideoSettings.title);
        } else {
            // A canceled job leaves no output file and broadcasts type 3 with no URI.
            deleteTempVideo();

            broadcastCompletion(true, null);
        }

        // Delete working files
        Context context = getApplicationContext();
        t.s(getChunkDirectory(context));
        t.s(getAudioDirectory(context));

        // free memory
        for (int i = 0; i < threadCount; i++) {
            // Every canvas slot is recycled here, so the thumbnail drawing above must finish
            // first.
            canvasBitmaps[i].recycle();
            canvasBitmaps[i] = null;
        }
        for (int i = 0; i < threadCount; i++) {
            // Background slots are skipped when empty or already recycled by renderFrame.
            if (lastBitmaps[i] != null && !lastBitmaps[i].isRecycled()) {
                lastBitmaps[i].recycle();
                lastBitmaps[i] = null;
            }
            pixelBuffers[i] = null;
        }
        // Clears "audio_already_converted" so the next job converts its audio again.
        t.p1(getApplicationContext(), "audio_already_converted", false);

        if (frameRenderers != null) {
            for (FrameRenderer renderer : frameRenderers) {
                // Each renderer's cached bitmap is recycled along with the canvases.
                if (renderer.cachedBitmap != null) {
                    renderer.cachedBitmap.recycle();
                    renderer.cachedBitmap = null;
                }
            }
        }

        // The wake lock is null in the single-pass path or after onTaskRemoved released it.
        if (wakeLock != null) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the progress notification: on API 26 and up a silent channel is created first, then a
     * builder with the title, an indeterminate progress bar and an intent that opens MainActivity
     * with "sfn" 1.
     */
    public final void createNotification() {
        Intent intent = new Intent(VideoRendererService.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("sfn", 1);
        bundle.putString("svt", videoTitle);
        intent.putExtras(bundle);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
        // extras always carry the current title.
        PendingIntent pendingIntent = PendingIntent.getActivity(VideoRendererService.this,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence notificationChannel = null, notificationDescription = null;
            String NOTIFICATION_CHANNEL = "my_channel_01";
            notificationChannel = getString(R.string.channel_rendering_name);
            notificationDescription = getString(R.string.channel_rendering_description);
            int notificationImportance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL, notificationChannel, notificationImportance);
            mChannel.setDescription((String) notificationDescription);
            mChannel.setSound(null, null);
            if (notificationManager != null) notificationManager.createNotificationChannel(mChannel);
        }

        notificationBuilder = new g(VideoRendererService.this, "my_channel_01");
        notificationBuilder.u.icon = R.drawable.ic_rendering_status_24dp;
        notificationBuilder.d = g.b(VideoSettings.title);
        notificationBuilder.e(100, 0, true);
        notificationBuilder.d(2, true);
        notificationBuilder.f = pendingIntent;

        // Assigned last, after the channel exists, so notify calls made through it find the
        // channel.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
