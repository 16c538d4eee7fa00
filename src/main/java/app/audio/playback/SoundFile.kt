package app.audio.playback

/** EditorViewModel's name for the decoded samples of the song. */
typealias SoundFile = AudioSource
