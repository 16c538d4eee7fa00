package app.settings;

import com.google.android.gms.internal.ads.y4_2;

/**
 * The settings of the video being exported, shared by the editor, the export dialog and the render worker.
 * EditorViewModel.saveState keeps the first group with the session.
 */
public final class AppSettings {
    public static int outputSize;
    /** Output width and height in pixels. */
    public static int outputWidth = 1280;
    public static int outputHeight = 720;
    /** Frames per second. */
    public static int frameRate = 30;
    public static int bitRate;
    public static String videoCodec = "";
    public static String invertVideo = "";
    public static String fontCache = "";
    public static String encoderVersion = "";
    public static boolean audioOverlay;
    public static int compositionW;
    public static int compositionH;
    public static float zoomValue;
    public static float aspectRatioVal;
    public static int durationOverride;

    /** The song, or the video whose frames and sound make the output. */
    public static String sourcePath = "";
    /** The output's title, its file name and extension (".mp4"). */
    public static String title = "Video";
    public static String fileName = "Video";
    public static String extension = ".mp4";
    /** Number of frames to render. */
    public static int frameCount;
    /** The output is made from a video's frames rather than from pictures. */
    public static boolean videoMode;
    /** The size follows the pictures' aspect ratio rather than a 16:9 frame. */
    public static boolean keepAspectRatio;

    private AppSettings() {
    }

    /** The 16:9 size whose shorter side is side, standing when vertical. */
    public static y4_2 sizeForResolution(int side, boolean vertical) {
        int longSide = even(side * 16 / 9f);
        return vertical ? new y4_2(side, longSide) : new y4_2(longSide, side);
    }

    /** The size of the aspect ratio (width / height) whose shorter side is side. */
    public static y4_2 sizeForAspectRatio(float aspect, int side) {
        return aspect >= 1f ? new y4_2(even(side * aspect), side) : new y4_2(side, even(side / aspect));
    }

    /** Encoders want even sizes. */
    private static int even(float value) {
        return Math.round(value / 2f) * 2;
    }
}
