/*
 * Acts as a Kotlin callback for MainFragment and MyCoinsFragment, and the mode set at construction
 * chooses both the call form used and the action taken. Called with no arguments, it runs or
 * removes the stored payload. Called with two arguments, mode 1 takes a thumbnail-menu id and a
 * new size for the selected thumbnail, while the other modes take a flag and a string and pass
 * them to onResult. Thumbnail work edits the thumbnails list in the host activity's view model and
 * notifies the fragment's thumbnailsAdapter of each removal or change in step.
 */
package app.tasks;

import androidx.recyclerview.widget.RecyclerView;
import app.audio.playback.AudioTimeline;
import app.media.ImageViewState;
import app.media.LyricsFrameRenderer;
import adapters.ThumbnailsAdapter;
import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class MainFragmentCallback extends Lambda implements Function2, Function0 {
    /**
     * The field is declared as BaseFragment but cast per use. The no-argument removal path and
     * modes 0 and 1 of the two-argument call cast it to MainFragment, while onResult outside mode
     * 0 casts it to MyCoinsFragment, so a mismatched pairing fails with ClassCastException.
     */
    public final BaseFragment fragment;
    public final int mode;
    /** What the 0-argument uses act on: the action to run (mode 0) or the view to take off the screen (modes 1, 2). */
    public Object payload;

    /**
     * Only this constructor sets payload; the two-argument one leaves it null, which suits only
     * the two-argument uses.
     */
    public MainFragmentCallback(MainFragment fragment, int mode, Object payload) {
        this(fragment, mode);
        this.payload = payload;
    }

    /**
     * The 0-argument uses: mode 0 runs the payload action (the normal start after "no" to the
     * interrupted-video question); modes 1 and 2 remove the fonts list or the ruler, once hidden.
     */
    @Override
    public final Object invoke() {
        if (this.mode == 0) {
            ((Function0) this.payload).invoke();
        } else if (((MainFragment) this.fragment).binding != null) {
            ((MainFragment) this.fragment).binding.root.removeView((android.view.View) this.payload);
        }
        return Unit.INSTANCE;
    }

    /**
     * Passes 2 to Lambda as the arity, whichever form is later called.
     */
    public MainFragmentCallback(BaseFragment fragment, int i) {
        super(2);
        this.mode = i;
        this.fragment = fragment;
    }

    @Override // Function2
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.mode) {
            // Mode 0 and every mode above 1 unpack the arguments the same way: the Boolean first
            // argument becomes the confirmed flag and the string second argument becomes the
            // value.
            case 0:
                boolean booleanValue = ((Boolean) arg1).booleanValue();
                onResult((String) arg2, booleanValue);
                return Unit.INSTANCE;
            // In mode 1, the first argument is the menu id picked for the selected thumbnail and
            // the second is its new size, where -1 means keep the current size.
            case 1:
                int intValue = ((Number) arg1).intValue();
                float floatValue = ((Number) arg2).floatValue();
                MainFragment mainFragment2 = (MainFragment) this.fragment;
                ImageViewState imageViewState = mainFragment2.selectedThumbnail;
                // A selected thumbnail must exist here, or checkNotNull throws before anything
                // changes.
                Intrinsics.checkNotNull(imageViewState);
                boolean dirty = imageViewState.dirty;
                MainFragment mainFragment3 = (MainFragment) this.fragment;
                // The resize runs only for a thumbnail that is not already dirty and a size other
                // than -1; the menu action below runs in every case.
                if (!dirty && ((floatValue == -1.0f) ? 1 : 0) == 0) {
                    imageViewState.baseScale = floatValue;
                    EditorViewModel editorViewModel = mainFragment3.getHostActivity().getViewModel();
                    AudioTimeline audioTimeline = mainFragment3.getHostActivity().getViewModel().audioEditor;
                    Intrinsics.checkNotNull(audioTimeline);
                    // Converts the audio timeline's full width in pixels to a time, the limit
                    // every thumbnail is trimmed to.
                    float pixelsToTime = editorViewModel.pixelsToTime(audioTimeline.getTotalWidth());
                    mainFragment3.getHostActivity().getViewModel().prepareThumbnails();
                    boolean removedAny = false;
                    // Walks from the end, so removing index i leaves the indices still to visit
                    // unchanged and each notifyItemRemoved(i) matches the list at that moment.
                    for (int i = mainFragment3.getHostActivity().getViewModel().thumbnails.size() - 1; -1 < i; i--) {
                        Object thumbnail = mainFragment3.getHostActivity().getViewModel().thumbnails.get(i);
                        Intrinsics.checkNotNullExpressionValue(thumbnail, "activity.vm.thumbnails[i]");
                        // Drops any thumbnail whose zoom is at or past the total time.
                        if (((ImageViewState) thumbnail).zoom >= pixelsToTime) {
                            mainFragment3.getHostActivity().getViewModel().thumbnails.remove(i);
                            RecyclerView.Adapter rvAdapter = mainFragment3.thumbnailsAdapter;
                            if (rvAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                                throw null;
                            }
                            rvAdapter.notifyItemRemoved(i);
                            removedAny = true;
                        }
                    }
                    Object lastThumbnail = mainFragment3.getHostActivity().getViewModel().thumbnails.get(mainFragment3.getHostActivity().getViewModel().thumbnails.size() - 1);
                    Intrinsics.checkNotNullExpressionValue(lastThumbnail, "activity.vm.thumbnails[a…y.vm.thumbnails.size - 1]");
                    ImageViewState imageViewState2 = (ImageViewState) lastThumbnail;
                    // Fits the last remaining thumbnail to end exactly at the total. For example,
                    // a total of 30 with zoom values 0, 12 and 31 drops the third and sets the
                    // last one's baseScale to 30 − 12 = 18.
                    imageViewState2.baseScale = pixelsToTime - imageViewState2.zoom;
                    mainFragment3.getHostActivity().getViewModel().commitThumbnails();
                    // The player and adapter refresh here only in edit mode 0; in other modes the
                    // data is committed but not redrawn.
                    if (mainFragment3.editMode == 0) {
                        mainFragment3.updateDurationLabel(true);
                        mainFragment3.getPlayer().onThumbnailsChanged();
                        mainFragment3.syncPlayerToWaveform();
                        // After any removal a full refresh replaces per-item notices. Otherwise
                        // only the resized thumbnail and the last one, whose baseScale was reset,
                        // are redrawn.
                        if (removedAny) {
                            ThumbnailsAdapter thumbnailsAdapter = mainFragment3.thumbnailsAdapter;
                            if (thumbnailsAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                                throw null;
                            }
                            thumbnailsAdapter.refresh(false);
                        } else {
                            int indexOf = mainFragment3.getHostActivity().getViewModel().thumbnails.indexOf(imageViewState);
                            RecyclerView.Adapter rvAdapter2 = mainFragment3.thumbnailsAdapter;
                            if (rvAdapter2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                                throw null;
                            }
                            rvAdapter2.notifyItemChanged(indexOf);
                            RecyclerView.Adapter rvAdapter3 = mainFragment3.thumbnailsAdapter;
                            if (rvAdapter3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                                throw null;
                            }
                            rvAdapter3.notifyItemChanged(mainFragment3.getHostActivity().getViewModel().thumbnails.size() - 1);
                        }
                    }
                }
                // Runs after any resize, keyed by the menu id; unlisted ids do nothing.
                switch (intValue) {
                    case R.id.tm_add_image:
                        mainFragment3.onPageSelected(R.id.destination_image_picker);
                        break;
                    case R.id.tm_change_color:
                        mainFragment3.showColorPicker(3);
                        break;
                    case R.id.tm_delete_all_thumbs:
                        // The count is read before removeSegment(-1) runs, so the range notice
                        // covers every item that was shown; with 5 thumbnails it removes positions
                        // 0 through 4.
                        int size = mainFragment3.getHostActivity().getViewModel().thumbnails.size();
                        mainFragment3.getHostActivity().removeSegment(-1);
                        mainFragment3.updateThumbnailSelection();
                        mainFragment3.refreshAfterReorder();
                        MainActivity.hasProject = true;
                        RecyclerView.Adapter rvAdapter4 = mainFragment3.thumbnailsAdapter;
                        if (rvAdapter4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                            throw null;
                        }
                        rvAdapter4.notifyItemRangeRemoved(0, size);
                        ThumbnailsAdapter thumbnailsAdapter2 = mainFragment3.thumbnailsAdapter;
                        if (thumbnailsAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                            throw null;
                        }
                        thumbnailsAdapter2.refresh(false);
                        break;
                    case R.id.tm_delete_thumb:
                        MainActivity activity2 = mainFragment3.getHostActivity();
                        ImageViewState imageViewState3 = mainFragment3.selectedThumbnail;
                        int indexOfThumbnail;
                        // Look up the index while holding the shared lock.
                        synchronized (LyricsFrameRenderer.LOCK) {
                            ArrayList thumbnails = activity2.getViewModel().thumbnails;
                            indexOfThumbnail = thumbnails.indexOf(imageViewState3);
                        }
                        // An index of -1 means the selected thumbnail is no longer in the list, so
                        // nothing is removed, yet the view model and adapter still refresh.
                        if (indexOfThumbnail != -1) {
                            activity2.removeSegment(indexOfThumbnail);
                        }
                        mainFragment3.getHostActivity().getViewModel().refreshAll();
                        mainFragment3.updateThumbnailSelection();
                        mainFragment3.refreshAfterReorder();
                        MainActivity.hasProject = true;
                        ThumbnailsAdapter thumbnailsAdapter3 = mainFragment3.thumbnailsAdapter;
                        if (thumbnailsAdapter3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                            throw null;
                        }
                        thumbnailsAdapter3.refresh(false);
                        break;
                    case R.id.tm_hide_resizer:
                        mainFragment3.setThumbnailSelectionMode(false);
                        break;
                    case R.id.tm_resize:
                        mainFragment3.setThumbnailSelectionMode(true);
                        break;
                    // The thumbnail-image and video-ratio items both open the video ratio dialog.
                    case R.id.tm_thumb_image:
                    case R.id.tm_video_ratio:
                        mainFragment3.showVideoRatioDialog();
                        break;
                }
                // Cleared after every action, so the next menu starts without a selection.
                mainFragment3.selectedThumbnail = null;
                return Unit.INSTANCE;
            default:
                boolean booleanValue2 = ((Boolean) arg1).booleanValue();
                onResult((String) arg2, booleanValue2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Completes the two-argument call for every mode except 1: mode 0 acts on the flag, and other
     * modes act on the string.
     */
    public final void onResult(String value, boolean confirmed) {
        switch (this.mode) {
            case 0:
                // Only a confirmed answer passes the host activity and fixed arguments to q1_2.K;
                // a declined one does nothing.
                if (confirmed) {
                    com.google.android.gms.internal.play_billing.q1_2.K(((MainFragment) fragment).getHostActivity(), "sow", false);
                }
                return;
            default:
                // Acts only when the string equals one fixed token; any other value is ignored,
                // and so is the flag in these modes.
                if (Intrinsics.areEqual(value, "daurin")) {
                    MyCoinsFragment myCoinsFragment = (MyCoinsFragment) fragment;
                    MainActivity.showPleaseWaitDefault(myCoinsFragment.getHostActivity(), null, null, 3);
                    // Shows the please-wait indicator, then adds 10 to the static coin total (40
                    // becomes 50, for example). The new total goes both to saveCoins and to the
                    // result callback.
                    int coins = MainActivity.coins + 10;
                    myCoinsFragment.getHostActivity().saveCoins(coins, new MyCoinsResultCallback(myCoinsFragment, coins));
                }
                return;
        }
    }
}
