package scrolling

import com.pellania.fragments.MainFragment

/** Moves the editor's timeline to [position] (pixels); posted again and again while playing, so it reads the latest position. */
class ScrollRunnable(private val fragment: MainFragment) : Runnable {
    @Volatile var position = 0

    override fun run() {
        if (fragment.binding == null) return
        // syncPlayerToWaveform posts this runnable and then moves the cursors itself; calling it back would loop.
        fragment.setPlaybackPosition(position.toFloat())
    }
}
