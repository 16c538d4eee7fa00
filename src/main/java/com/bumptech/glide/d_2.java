package com.bumptech.glide;

/**
 * Static helpers of the app that R8 merged under this name; the app's code calls them by it. Only the app's own
 * members are here: where the merged name stood for a library call, the callers call the library.
 */
public final class d_2 {
    private d_2() {
    }
}
