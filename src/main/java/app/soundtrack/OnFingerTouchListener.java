package app.soundtrack;

/** Drag of envelope handle touchId (0 left/start, else right/end) to height y. */
public interface OnFingerTouchListener {
   void onDrag(int touchId, int y);
}
