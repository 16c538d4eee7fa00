package androidx.recyclerview.widget;

import com.pellania.fragments.ChooseSongFragment;
import com.pellania.fragments.ChooseVideoFragment;
import com.pellania.fragments.MyProjectsFragment;
import com.pellania.fragments.MyVideosFragment;

/**
 * Scroll listener of the list screens (R8 merged them under this name; kind picks the screen). While the list
 * is moving, the screen's flag is set, so search and back stop the scroll and post their work instead of
 * changing the list under it: 1 ChooseSongFragment, 2 ChooseVideoFragment, 3 MyProjectsFragment,
 * 4 MyVideosFragment.
 */
public final class v_2 extends RecyclerView.OnScrollListener {
    public final Object fragment;
    public final int kind;

    public v_2(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        switch (kind) {
            case 1:
                ((ChooseSongFragment) fragment).scrollPending = scrolling;
                break;
            case 2:
                ((ChooseVideoFragment) fragment).listScrolling = scrolling;
                break;
            case 3:
                ((MyProjectsFragment) fragment).setScrollToTopPending(scrolling);
                break;
            default:
                ((MyVideosFragment) fragment).searchActive = scrolling;
                break;
        }
    }
}
