package soundtrack;

import app.soundtrack.SubtitlesListener;

/** Type of SubtitlesView.listener; the view and its gesture listener cast it to app.tasks.SubtitlesSeekListener. */
public interface SubtitleListener extends SubtitlesListener {
}
