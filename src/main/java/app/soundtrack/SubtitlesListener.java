package app.soundtrack;

/** Listener of the subtitles timeline (SubtitlesView.listener); see soundtrack.SubtitleListener. */
public interface SubtitlesListener {
}
