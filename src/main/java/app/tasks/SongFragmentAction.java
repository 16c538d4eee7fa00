/*
 * Runnable that calls one method on the song-choosing fragment, chosen by mode.
 */
package app.tasks;

import com.pellania.fragments.ChooseSongFragment;

public final class SongFragmentAction implements Runnable {
    public final int mode;
    public final ChooseSongFragment fragment;

    public final void run() {
        // Mode 0 calls onBackPressed; every other value calls applyFilter.
        switch (mode) {
            case 0:
                fragment.onBackPressed();
                return;
            default:
                fragment.applyFilter();
                return;
        }
    }

    public SongFragmentAction(ChooseSongFragment chooseSongFragment, int i) {
        this.mode = i;
        this.fragment = chooseSongFragment;
    }
}
