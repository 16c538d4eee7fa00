package app.audio.playback;

/** The song (or video) file the project's soundtrack comes from (EditorViewModel.audioSource). */
public final class SongFile {
    public final String path;
    /** Set once the original file has been loaded into the soundtrack (PlayerEventListener.onOriginalLoaded). */
    public boolean a;

    public SongFile(String path) {
        this.path = path;
    }
}
