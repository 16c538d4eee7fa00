package com.google.android.gms.internal.ads;

/** A video frame size that R8 moved under this name: c = width, d = height, both changeable. */
public final class y4_2 {
    public int c;
    public int d;

    public y4_2(int width, int height) {
        this.c = width;
        this.d = height;
    }
}
