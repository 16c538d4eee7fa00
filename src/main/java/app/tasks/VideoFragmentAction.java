/*
 * Runnable that calls one method on the video-choosing fragment, chosen by mode.
 */
package app.tasks;

import com.pellania.fragments.ChooseVideoFragment;

public final class VideoFragmentAction implements Runnable {
    public final int mode;
    public final ChooseVideoFragment fragment;

    public final void run() {
        // Mode 0 calls onSearchStarted; every other value calls applyFilter's search counterpart,
        // applySearchFilter.
        switch (mode) {
            case 0:
                fragment.onSearchStarted();
                return;
            default:
                fragment.applySearchFilter();
                return;
        }
    }

    public VideoFragmentAction(ChooseVideoFragment chooseVideoFragment, int i) {
        this.mode = i;
        this.fragment = chooseVideoFragment;
    }
}
