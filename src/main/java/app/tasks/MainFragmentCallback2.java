/*
 * Single-argument callbacks for the main fragment, where the kind fixed at construction decides
 * both how invoke casts its argument and what then runs. Kinds 0, 3, 7, 8 and 9 read a Number and
 * go to handleIndex; kind 2 takes a Bitmap; all other kinds read a Boolean and go to handleFlag.
 * Each handler switches on the same kind again, so a kind with no case of its own there falls into
 * that handler's default branch. For example, kind 9 runs the auto-scroll code, and kinds 3, 10
 * and above, or negative kinds, run the export-dialog code.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.view.View;

import checks.Preconditions;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.ThumbnailBgConstraintLayout;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import app.dialog.ExportDialog;
import app.media.ThumbnailFrame;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentCallback2 extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * Read twice: once by invoke to pick the argument type, then again by the handler to pick the
     * branch.
     */
    public final int kind;
    public final MainFragment fragment;

    public MainFragmentCallback2(int kind, MainFragment mainFragment) {
        super(1);
        this.kind = kind;
        this.fragment = mainFragment;
    }

    public final void handleFlag(boolean flag) {
        int kind = this.kind;
        MainFragment mainFragment = this.fragment;
        switch (kind) {
            // Kind 1: true starts a new project; false shows the cant_save_project text through
            // showSorryMessage.
            case 1:
                if (flag) {
                    int defaultValue = MainFragment.DEFAULT_VALUE;
                    mainFragment.startNewProject();
                    return;
                }
                MainActivity activity = mainFragment.getMainActivity();
                String message = mainFragment.getString(R.string.cant_save_project);
                Preconditions.checkExpressionValue(message, "getString(R.string.cant_save_project)");
                activity.showSorryMessage(message);
                return;
            // Kinds 4, 5 and 6 do nothing when the flag is false.
            case 4:
                if (flag) {
                    int defaultValue = MainFragment.DEFAULT_VALUE;
                    mainFragment.updateTitle();
                    return;
                }
                return;
            case 5:
                if (flag) {
                    // Kinds 5 and 6 differ only in the MainFragmentAction kind, 10 or 11, handed
                    // to loadVideoThumbnails; both pause the player first.
                    mainFragment.getPlayer().pause();
                    MainFragment.loadVideoThumbnails(mainFragment, new MainFragmentAction(10, mainFragment));
                    return;
                }
                return;
            case 6:
                if (flag) {
                    mainFragment.getPlayer().pause();
                    MainFragment.loadVideoThumbnails(mainFragment, new MainFragmentAction(11, mainFragment));
                    return;
                }
                return;
            default:
                // The default branch ignores the flag. It marks the activity paused, dismisses the
                // fragment tagged ExportVideoDialog when that is an ExportDialog, and selects the
                // destination_my_coins page.
                mainFragment.getMainActivity().isPaused = true;
                DialogFragment dialogFragment = null;
                Fragment found = mainFragment.getMainActivity().getSupportFragmentManager().findFragmentByTag("ExportVideoDialog");
                // If the result is absent or not an ExportDialog, nothing is closed.
                if (found instanceof ExportDialog) {
                    dialogFragment = (ExportDialog) found;
                }
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                mainFragment.onPageSelected(R.id.destination_my_coins);
                return;
        }
    }

    public final void handleIndex(int index) {
        MainFragment mainFragment = this.fragment;
        int kind = this.kind;
        boolean dirty = false;
        switch (kind) {
            case 0:
                // postValue hands the index to selectedIndex asynchronously, so this can run off
                // the main thread; observers receive it later on the main thread.
                mainFragment.getMainActivity().getViewModel().selectedIndex.postValue(Integer.valueOf(index));
                return;
            case 3:
                mainFragment.getMainActivity().getViewModel().selectedIndex.postValue(Integer.valueOf(index));
                return;
            case 7:
                // The index is not used directly; it is packed into a kind-2 MainNavigationAction
                // that is passed to stopThen with true.
                mainFragment.getPlayer().stopThen(true, new MainNavigationAction(mainFragment, index, 2));
                return;
            case 8:
                MainActivity activity = mainFragment.getMainActivity();
                // Only the first thumbnail's dirty flag is read, and it stays false for an empty
                // list; highlighting goes ahead only when that flag and
                // EditorViewModel.editingVideo are both false.
                if (!activity.getViewModel().thumbnails.isEmpty()) {
                    dirty = ((ThumbnailFrame) activity.getViewModel().thumbnails.get(0)).dirty;
                }
                if (!dirty && !EditorViewModel.editingVideo) {
                    mainFragment.pauseIfPlaying();
                    // findViewByPosition returns null for rows that are not laid out, for example
                    // rows off screen, and then no highlight is drawn; the same happens when
                    // thumb_bg is not a ThumbnailBgConstraintLayout.
                    RecyclerView.LayoutManager layoutManager = mainFragment.getMainPanel().getRvThumbnails().getLayoutManager();
                    ThumbnailBgConstraintLayout thumbnailBgConstraintLayout = null;
                    View view;
                    if (layoutManager != null) {
                        view = layoutManager.findViewByPosition(index);
                    } else {
                        view = null;
                    }
                    if (view != null) {
                        View findViewById = view.findViewById(R.id.thumb_bg);
                        if (findViewById instanceof ThumbnailBgConstraintLayout) {
                            thumbnailBgConstraintLayout = (ThumbnailBgConstraintLayout) findViewById;
                        }
                    }
                    if (thumbnailBgConstraintLayout != null) {
                        thumbnailBgConstraintLayout.setDrawAsSelected(true);
                        thumbnailBgConstraintLayout.invalidate();
                        return;
                    }
                    return;
                }
                return;
            default:
                // The default (kind 9 among others) reads the index as a menu item id.
                // enable_auto_scroll turns auto-scrolling on for the activity, the fragment and
                // the thumbnail list; any other id only clears autoScrollEnabled, leaving
                // scrollRequested and the list's auto-scrolling as they were.
                if (index == R.id.enable_auto_scroll) {
                    mainFragment.getMainActivity().autoScrollEnabled = true;
                    mainFragment.startAutoScroll();
                    mainFragment.scrollRequested = true;
                    mainFragment.getMainPanel().getRvThumbnails().setAutoScrolling(true);
                    mainFragment.getMainPanel().getRvThumbnails().invalidate();
                    return;
                }
                mainFragment.getMainActivity().autoScrollEnabled = false;
                return;
        }
    }

    @Override
    public final Unit invoke(Object obj) {
        // The argument must match the kind: a non-Number for an index kind or a non-Boolean for a
        // flag kind throws ClassCastException, and null throws when unboxed.
        switch (this.kind) {
            case 0:
                handleIndex(((Number) obj).intValue());
                return Unit.INSTANCE;
            case 1:
                handleFlag(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            case 2:
                Bitmap bitmap = (Bitmap) obj;
                Preconditions.checkParameter(bitmap, "bitmap");
                MainFragment mainFragment = this.fragment;
                // When the fragment is not added, the bitmap is dropped.
                if (mainFragment.isAdded()) {
                    mainFragment.getMainActivity().waveBitmap = bitmap;
                    // The frame is redrawn so the renderer draws with the new wave bitmap.
                    mainFragment.getPlayer().getPlayerScreen().redraw(false);
                }
                return Unit.INSTANCE;
            case 3:
                handleIndex(((Number) obj).intValue());
                return Unit.INSTANCE;
            case 4:
                handleFlag(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            case 5:
                handleFlag(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            case 6:
                handleFlag(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            case 7:
                handleIndex(((Number) obj).intValue());
                return Unit.INSTANCE;
            case 8:
                handleIndex(((Number) obj).intValue());
                return Unit.INSTANCE;
            case 9:
                handleIndex(((Number) obj).intValue());
                return Unit.INSTANCE;
            default:
                handleFlag(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
        }
    }
}
