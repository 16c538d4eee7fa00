/*
 * Callback for a track operation's percent progress, completion and cancellation.
 */
package app.soundtrack;

public interface TrackCallback {

    void onProgress(int percent);

    void onDone();

    void onCancel();
}
