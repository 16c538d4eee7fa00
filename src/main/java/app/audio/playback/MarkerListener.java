package app.audio.playback;

/** Owner of the waveform and the start/end markers (SoundTrackLayout); the views cast it back. */
public interface MarkerListener {
}
