package scrolling

import com.pellania.fragments.MainFragment

/** Moves the editor's timeline to [position] (pixels); posted again and again while playing, so it reads the latest position. */
class ScrollRunnable(private val fragment: MainFragment) : Runnable {
    @Volatile var position = 0

    override fun run() {
        if (fragment.binding == null) return
        fragment.setPlaybackPosition(position.toFloat())
        fragment.syncPlayerToWaveform()
    }
}
