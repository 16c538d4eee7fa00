package com.applovin.exoplayer2.b;

import app.media.PlaybackController2;

/**
 * App Runnable that R8 merged under this name (not ExoPlayer). Kind 2: on the UI thread after the
 * editor preview paused, shows the play button again, marks playback idle and, when the user
 * paused, redraws the frame on show.
 */
public final class a0_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public a0_2(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        PlaybackController2 controller = (PlaybackController2) target;
        controller.updatePlayButton(false);
        controller.fragment.playbackIdle = true;
        if (flag) {
            controller.getPlayerScreen().redraw(false);
        }
    }
}
