package app.soundtrack;

import java.util.ArrayList;

public final class SubtitleData {
    public int lineIndex;
    public int styleFlags;
    public int colorValue;
    public ArrayList lines;
    public String[] wrappedLines;
    public float startTime;
    public float endTime;

    public SubtitleData(ArrayList subStrings) {
        j5.a_2.e(subStrings, "subStrings");
        // Keeps the caller's list itself; later changes to that list show up here.
        this.lines = subStrings;
        // Starts as an empty array, never null, so reading its length needs no check.
        this.wrappedLines = (new String[0]);
    }
}
