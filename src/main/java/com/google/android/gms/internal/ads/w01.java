package com.google.android.gms.internal.ads;

/**
 * Static helpers of the app that R8 merged under this name; the app's code calls them by it. Only the app's own
 * members are here: where the merged name stood for a library call, the callers call the library.
 */
public final class w01 {
    private w01() {
    }

    public static String l(String a, String b) {
        return a + b;
    }

    public static String m(String a, String b, String c) {
        return a + b + c;
    }

    public static String j(String a, int i, String b) {
        return a + i + b;
    }

    /** {@code (a - b) * t + c}: with c = b, the linear blend from b (t = 0) to a (t = 1). */
    public static float h(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}
