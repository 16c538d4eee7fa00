/*
 * Runnable that calls one of two methods on a video-list fragment, chosen by an int fixed at
 * construction.
 */
package app.tasks;

import com.pellania.fragments.MyVideosFragment;

public final class FragmentRunnable implements Runnable {
    public final int kind;
    public final MyVideosFragment fragment;

    @Override
    public final void run() {
        int kind = this.kind;
        MyVideosFragment fragment = this.fragment;
        // Only kind 0 starts the search; any other value, negative included, applies the filter.
        switch (kind) {
            case 0:
                fragment.onSearchStarted();
                break;
            default:
                fragment.applySearchFilter();
                break;
        }
    }

    public FragmentRunnable(MyVideosFragment myVideosFragment, int kind) {
        this.kind = kind;
        this.fragment = myVideosFragment;
    }
}
