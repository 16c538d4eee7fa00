package playback

import app.media.LyricsFrameRenderer

// The editor's style and picture models, by the names MainFragment gives them.
typealias SubtitleStyle = app.media.SubtitleStyle
typealias ThumbnailFrame = app.media.ThumbnailFrame

/** Text edit mode: while active the renderer draws the editable text (LyricsFrameRenderer.legacyMode). */
object EditorState {
    var active: Boolean
        get() = LyricsFrameRenderer.legacyMode
        set(value) { LyricsFrameRenderer.legacyMode = value }
}
