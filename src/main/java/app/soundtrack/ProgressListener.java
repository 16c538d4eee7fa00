package app.soundtrack;

/** Told when the soundtrack's waveform has been loaded and its progress circle hidden. */
public interface ProgressListener {
   void onProgressChanged();
}
