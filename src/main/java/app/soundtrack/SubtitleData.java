package app.soundtrack;

import java.util.ArrayList;

public final class SubtitleData {
    // The names MainFragment uses: times in seconds, positions in pixels.
    public float getStart() { return startTime; }
    public void setStart(float start) { startTime = start; }
    public float getEnd() { return endTime; }
    public void setEnd(float end) { endTime = end; }
    public int getStartX() { return startPx; }
    public void setStartX(int x) { startPx = x; }
    public int getEndX() { return endPx; }
    public void setEndX(int x) { endPx = x; }
    public int lineIndex;
    public int styleFlags;
    public int colorValue;
    public ArrayList lines;
    public String[] wrappedLines;
    public float startTime;
    public float endTime;
    /** Start and end on the timeline, in pixels. */
    public int startPx;
    public int endPx;
    /** The lyric text of this subtitle; AppDatabase.layoutSubtitles wraps it into wrappedLines. */
    public String text;

    public SubtitleData(ArrayList subStrings) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subStrings, "subStrings");
        // Keeps the caller's list itself; later changes to that list show up here.
        this.lines = subStrings;
        // Starts as an empty array, never null, so reading its length needs no check.
        this.wrappedLines = (new String[0]);
    }
}
