/*
 * Callbacks for playback control: pause, seek to an int position, play and stop.
 */
package app.media;

public interface PlayerListener {
    void onPause();

    void onSeek(int position);

    void onPlay();

    void onStop();
}
