package app.media;

/** The view that a GestureHandler serves (VideoPlayerScreen); the handler casts it back. */
public interface GestureListener {
}
