/*
 * Defers a call to the controller's notifyPlayback with two flags captured at construction. seekTo
 * stores one of these as pendingAction instead of notifying at once.
 */
package app.media;

import checks.Preconditions;

public final class PlaybackRunnable implements Runnable {
    public final boolean force;
    public final boolean notify;
    public final PlaybackController2 controller;

    @Override
    public final void run() {
        PlaybackController2 playbackController2 = this.controller;
        boolean z = this.force;
        boolean z2 = this.notify;
        // Fails the not-null check if built with a null controller.
        Preconditions.checkNotNullParameter(playbackController2, "this$0");
        playbackController2.notifyPlayback(z, z2);
    }

    public PlaybackRunnable(PlaybackController2 playbackController2, boolean z, boolean z2) {
        this.controller = playbackController2;
        this.force = z;
        this.notify = z2;
    }
}
