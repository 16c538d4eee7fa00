package app.media;

/** What a TrimmerConfig belongs to: the picture (ThumbnailFrame) whose margins and fade it holds. */
public interface ConfigOwner {
}
