/*
 * Copies already encoded samples, without decoding, from the first video track of one file and the
 * first audio track of another into a new MP4 through MediaMuxer. mux copies the whole video first
 * with progress 0 to 50, then the audio with progress 50 to 100. Both ranges are measured against
 * the video's duration, and 100 is reported once the muxer has stopped. With cutAudio set, audio
 * samples later than the last video sample are left out.
 */
package com.bumptech.glide;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function1;

/**
 * App class that R8 moved into this package (not Glide's): writes the first audio track of one file and the
 * first video track of another into one MP4, reporting progress in percent.
 */
public final class TrackMuxer {
    private final String audioPath;
    private final String videoPath;
    private final String outputPath;
    /** Whether the audio is cut to the length of the video. */
    private final boolean cutAudio;

    public TrackMuxer(String audioPath, String videoPath, String outputPath, boolean cutAudio) {
        this.audioPath = audioPath;
        this.videoPath = videoPath;
        this.outputPath = outputPath;
        this.cutAudio = cutAudio;
    }

    /** Muxes the two tracks; returns 0 on success, -1 on failure. */
    public final int mux(Function1 progress) {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            video.setDataSource(videoPath);
            audio.setDataSource(audioPath);
            int videoTrack = selectTrack(video, "video/");
            int audioTrack = selectTrack(audio, "audio/");
            // Missing video fails, but missing audio does not: audioOut stays -1 and the output is
            // video only.
            if (videoTrack < 0) {
                return -1;
            }
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat videoFormat = video.getTrackFormat(videoTrack);
            int videoOut = muxer.addTrack(videoFormat);
            int audioOut = audioTrack < 0 ? -1 : muxer.addTrack(audio.getTrackFormat(audioTrack));
            // Both tracks must be added before start, because MediaMuxer accepts no tracks after
            // it.
            muxer.start();
            // When the format gives no duration, copyTrack reports no progress and only the final
            // 100 is sent.
            long videoDuration = videoFormat.containsKey(MediaFormat.KEY_DURATION) ? videoFormat.getLong(MediaFormat.KEY_DURATION) : 0L;
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long lastVideoUs = copyTrack(video, muxer, videoOut, buffer, info, Long.MAX_VALUE, progress, videoDuration, 0, 50);
            if (audioOut >= 0) {
                copyTrack(audio, muxer, audioOut, buffer, info, cutAudio ? lastVideoUs : Long.MAX_VALUE, progress, videoDuration, 50, 50);
            }
            // Nulled after a clean stop and release, so the cleanup in the finally block runs only
            // when something failed earlier.
            muxer.stop();
            muxer.release();
            muxer = null;
            progress.invoke(100);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            video.release();
            audio.release();
            // stop can throw, for example when start was never reached, so it is caught to let
            // release still run.
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                muxer.release();
            }
        }
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        // The first track whose MIME type has the prefix wins, and it is selected so that
        // readSampleData returns its samples.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /** Copies samples up to endUs; progress goes from base to base + span percent. Returns the last time. */
    private static long copyTrack(MediaExtractor extractor, MediaMuxer muxer, int track, ByteBuffer buffer,
                                  MediaCodec.BufferInfo info, long endUs, Function1 progress, long durationUs, int base, int span) {
        long last = 0L;
        int lastPercent = -1;
        while (true) {
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            // A negative size marks the end of the samples; a sample exactly at endUs is still
            // written.
            if (info.size < 0 || time > endUs) {
                return last;
            }
            info.presentationTimeUs = time;
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buffer, info);
            last = time;
            if (durationUs > 0L) {
                // With base 50, span 50, time 3,000,000 and duration 6,000,000 this gives 75;
                // audio past the video's end is capped at 100.
                int percent = base + (int) (Math.min(1.0, time / (double) durationUs) * span);
                // Only changes are reported, so many samples within one percent make a single
                // call.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress.invoke(percent);
                }
            }
            extractor.advance();
        }
    }
}
