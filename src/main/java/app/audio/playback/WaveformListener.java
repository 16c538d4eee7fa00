package app.audio.playback;

/** Owner of a WaveformView (SoundTrackLayout). */
public interface WaveformListener {
}
