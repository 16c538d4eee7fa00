package com.pellania.melrarel;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The waits (every test's) and the FFmpeg probe the render and video tests share. */
final class TestMedia {
    private TestMedia() {
    }

    /** Runs what the main looper has now and what falls due in the next {@code ms} milliseconds. */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** {@link #waitFor(String, long, BooleanSupplier)} for up to 20 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 20000, condition);
    }

    /** Runs the main looper until the condition holds, letting background work go on meanwhile. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** ffprobe's answer for the file: "duration=…" and one "codec_type=…" line per stream. */
    static String probe(File file) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                "-of", "default=noprint_wrappers=1", file.getAbsolutePath()).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) sb.append(line).append('\n');
        }
        p.waitFor();
        return sb.toString();
    }

    /** The video's frame at t seconds as 0xRRGGBB ints, [row][column], cut out by the ffmpeg CLI. */
    static int[][] frame(File file, float t) throws IOException, InterruptedException {
        Process size = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", file.getAbsolutePath()).redirectErrorStream(true).start();
        String[] wh = new String(size.getInputStream().readAllBytes()).trim().split(",");
        size.waitFor();
        int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(t), "-i", file.getAbsolutePath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] raw = p.getInputStream().readAllBytes();
        p.waitFor();
        if (raw.length != w * h * 3) throw new AssertionError("no frame at " + t + " s of " + file);
        int[][] rgb = new int[h][w];
        for (int i = 0; i < w * h; i++) rgb[i / w][i % w] = (raw[3 * i] & 0xff) << 16 | (raw[3 * i + 1] & 0xff) << 8 | raw[3 * i + 2] & 0xff;
        return rgb;
    }

    static float duration(String probe) {
        for (String line : probe.split("\n")) if (line.startsWith("duration=")) return Float.parseFloat(line.substring(9));
        throw new AssertionError("no duration in: " + probe);
    }
}
