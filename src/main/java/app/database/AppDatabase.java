package app.database;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import androidx.room.Room;

import app.media.EditorState;
import app.media.SubtitleStyle;
import app.media.ThumbnailFrame;
import app.media.TrimmerConfig;
import app.soundtrack.SubtitleData;
import app.melrarel.util.VideoFileHelper;
import app.settings.AppSettings;

import com.pellania.db.AppDb;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers of the app's data: the projects database, the saved editor session (files/currProj/session.txt,
 * written by EditorViewModel.saveState) and the line layout of the subtitles.
 */
public class AppDatabase {
    /** The last trims handed to the native side, in seconds (start/end pairs). */
    public static float[] trimTimes = new float[0];

    protected AppDatabase() {
    }

    public static AppDb getDatabase(Context context) {
        synchronized (AppDb.class) {
            if (AppDb.instance == null) {
                AppDb.instance = Room.databaseBuilder(context.getApplicationContext(), AppDb.class, "projects_db").build();
            }
            return AppDb.instance;
        }
    }

    /** The item of a video file without a MediaStore row; null when it is not a readable video. */
    public static app.media.MediaItem2 loadMediaItem(Context context, String path) { return helpers.MediaHelper.fromPath(context, path); }

    public static AppDb getInstance(Context context) {
        return getDatabase(context);
    }

    /** Size of the screen in pixels. */
    /** The subtitle resize handle (SubtitlesView), loaded with the other handle icons. */
    public static android.graphics.Bitmap getResizeHandleBitmap() { return com.pellania.melrarel.MainActivity.cachedBitmap; }

    public static android.graphics.Point getScreenSize() {
        android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        return new android.graphics.Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Breaks each subtitle's text into the lines it takes in a box of style.bottomMargin x width. */
    public static void layoutSubtitles(List<SubtitleData> subtitles, SubtitleStyle style, int width) {
        TextPaint paint = new TextPaint(style.paint);
        paint.setTypeface(style.typeface);
        paint.setTextSize(style.textSize * style.textScale);
        int boxWidth = Math.max(1, (int) (style.bottomMargin * width));
        for (SubtitleData subtitle : subtitles) {
            // Without its own text a subtitle shows its lyric line.
            String text = subtitle.text;
            if (text == null && subtitle.lines != null && subtitle.lineIndex >= 0 && subtitle.lineIndex < subtitle.lines.size()) {
                text = String.valueOf(subtitle.lines.get(subtitle.lineIndex));
                subtitle.text = text;
            }
            if (text == null) {
                text = "";
            }
            // The capitals button (style.bold) shows the lines in capital letters.
            if (style.bold) text = text.toUpperCase(java.util.Locale.ROOT);
            StaticLayout layout = new StaticLayout(text, paint, boxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            String[] lines = new String[layout.getLineCount()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = text.substring(layout.getLineStart(i), layout.getLineEnd(i)).trim();
            }
            subtitle.wrappedLines = lines;
        }
    }

    /**
     * AudioTrimmerFragment's name for applyTrims. The boundaries are samples already (Filter ranges, as
     * AudioTimeline.buildBoundaries gives them), the unit AudioSource.totalSamples is in, so they stay as they are.
     */
    public static void scaleBoundaries(int[] boundaries, int samplesPerSecond) {
        applyTrims(boundaries, samplesPerSecond);
    }

    /** The names other files call layoutSubtitles by. */
    public static void resizeSubtitles(List<SubtitleData> subtitles, SubtitleStyle style, int width) {
        layoutSubtitles(subtitles, style, width);
    }

    public static void applyStyle(List<SubtitleData> subtitles, SubtitleStyle style, int width) {
        layoutSubtitles(subtitles, style, width);
    }

    /** Records the trims just handed to JNI (start/end samples) as seconds, at samplesPerSecond. */
    public static void applyTrims(int[] bounds, float samplesPerSecond) {
        float[] times = new float[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            times[i] = samplesPerSecond > 0f ? bounds[i] / samplesPerSecond : 0f;
        }
        trimTimes = times;
    }

    /** The saved editor session as a Bundle, or null when there is none. */
    public static Bundle getExportState(Context context) {
        File sessionFile = new File(new File(context.getFilesDir(), "currProj"), "session.txt");
        if (!sessionFile.exists()) {
            return null;
        }
        String text = VideoFileHelper.readFileText(sessionFile);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer || value instanceof Long) {
                    bundle.putInt(key, ((Number) value).intValue());
                } else if (value instanceof Number) {
                    bundle.putFloat(key, ((Number) value).floatValue());
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                }
            }
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the lists and the style of a saved session; the saved lyric lines go into subStrings, which the
     * restored subtitles share.
     */
    public static EditorState readEditorState(Bundle state, ArrayList<String> subStrings) {
        EditorState result = new EditorState();
        ArrayList<String> strings = readList(state, "subStrings");
        if (strings != null) {
            subStrings.addAll(strings);
        }
        ArrayList<String> thumbs = readList(state, "thumbnails");
        if (thumbs != null) {
            // Nine fields a frame, in the order saveState writes them.
            for (int i = 0; i + 8 < thumbs.size(); i += 9) {
                ThumbnailFrame frame = new ThumbnailFrame(thumbs.get(i), Float.parseFloat(thumbs.get(i + 1)));
                frame.viewSize.set(Integer.parseInt(thumbs.get(i + 2)), Integer.parseInt(thumbs.get(i + 3)));
                frame.dirty = Boolean.parseBoolean(thumbs.get(i + 4));
                frame.mode = Integer.parseInt(thumbs.get(i + 5));
                frame.offsetX = Float.parseFloat(thumbs.get(i + 6));
                frame.offsetY = Float.parseFloat(thumbs.get(i + 7));
                frame.locked = Boolean.parseBoolean(thumbs.get(i + 8));
                result.items.add(frame);
            }
        }
        ArrayList<String> animations = readList(state, "animations");
        if (animations != null) {
            // The frame index, then nine transition fields.
            for (int i = 0; i + 9 < animations.size(); i += 10) {
                int index = Integer.parseInt(animations.get(i));
                if (index < 0 || index >= result.items.size()) {
                    continue;
                }
                ThumbnailFrame frame = (ThumbnailFrame) result.items.get(index);
                TrimmerConfig cfg = new TrimmerConfig(frame);
                cfg.left = Integer.parseInt(animations.get(i + 1));
                cfg.top = Integer.parseInt(animations.get(i + 2));
                cfg.right = Integer.parseInt(animations.get(i + 3));
                cfg.scaleX = Float.parseFloat(animations.get(i + 4));
                cfg.scaleY = Float.parseFloat(animations.get(i + 5));
                cfg.scaleFactor = Float.parseFloat(animations.get(i + 6));
                cfg.bottom = Integer.parseInt(animations.get(i + 7));
                cfg.gravity = Integer.parseInt(animations.get(i + 8));
                cfg.enabled = Boolean.parseBoolean(animations.get(i + 9));
                frame.content = cfg;
            }
        }
        ArrayList<String> subs = readList(state, "subtitles");
        if (subs != null) {
            for (String entry : subs) {
                // "start%@=end%@=text", the text last.
                String[] parts = entry.split("%@=", 3);
                if (parts.length < 3) {
                    continue;
                }
                SubtitleData subtitle = new SubtitleData(subStrings);
                subtitle.startTime = Float.parseFloat(parts[0]);
                subtitle.endTime = Float.parseFloat(parts[1]);
                subtitle.text = parts[2];
                subtitle.lineIndex = subStrings.indexOf(parts[2]);
                result.selected.add(subtitle);
            }
        }
        ArrayList<String> settings = readList(state, "videoSettings");
        if (settings != null && settings.size() > 3) {
            // The export size and frame rate, from what saveState wrote: the worker, which reads the saved
            // session before them, renders at the size and rate the export was started with.
            AppSettings.outputWidth = Integer.parseInt(settings.get(1));
            AppSettings.outputHeight = Integer.parseInt(settings.get(2));
            AppSettings.frameRate = Integer.parseInt(settings.get(3));
        }
        result.mode = state.getInt("subType", result.mode);
        result.color = state.getInt("wildcardColor", result.color);
        String font = state.getString("subtitleFont", null);
        if (font != null) {
            readStyle(font.split(";"), result.history);
        }
        return result;
    }

    /** The 17 fields that saveState joins with ";". */
    private static void readStyle(String[] f, SubtitleStyle s) {
        if (f.length < 17) {
            return;
        }
        s.fontName = f[0];
        s.textSize = Float.parseFloat(f[1]);
        s.textScale = Float.parseFloat(f[2]);
        s.textColor = Integer.parseInt(f[3]);
        s.outlineColor = Integer.parseInt(f[5]);
        s.shadowRadius = Integer.parseInt(f[6]);
        s.maxLines = Integer.parseInt(f[7]);
        s.lineCount = Integer.parseInt(f[8]);
        int align = Integer.parseInt(f[9]);
        s.alignment = align == 0 ? android.graphics.Paint.Align.LEFT
                : align == 1 ? android.graphics.Paint.Align.CENTER : android.graphics.Paint.Align.RIGHT;
        s.bottomMargin = Float.parseFloat(f[10]);
        s.positionX = Float.parseFloat(f[11]);
        s.positionY = Float.parseFloat(f[12]);
        s.underline = Boolean.parseBoolean(f[13]);
        s.italic = Boolean.parseBoolean(f[14]);
        s.bold = Boolean.parseBoolean(f[15]);
        s.visible = Boolean.parseBoolean(f[16]);
        s.paint.setTextSize(s.textSize);
        s.paint.setColor(s.textColor);
        s.paint.setTextAlign(s.alignment);
    }

    /** A list that saveState wrote with Java serialisation and Base64, or null. */
    @SuppressWarnings("unchecked")
    private static ArrayList<String> readList(Bundle state, String key) {
        String encoded = state.getString(key, null);
        if (encoded == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return (ArrayList<String>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
