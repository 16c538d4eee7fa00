package app.callbacks;

import callbacks.ResultCallback;

/**
 * The name MyVideosFragment gives the screens' activity-result callbacks (kind 9); see ResultCallback.
 */
public final class LauncherCallback extends ResultCallback {
    public LauncherCallback(Object fragment, int kind) {
        super(fragment, kind);
    }
}
