package audio

/** The song of the project on the timeline. */
typealias SoundTrack = app.audio.playback.AudioTimeline
