/*
 * Bundles five unrelated zero-argument actions into one Function0, with the branch chosen by the
 * case index given at construction. The two Object fields are cast differently in each branch, so
 * the caller must pass the pair of types that its index expects. invoke and runAction both reach
 * runCase, which does all of the work. Cases 0 to 2 act on a MainFragment, case 3 hands media URIs
 * to the videos screen's view model for deletion, and any other index opens a song in an external
 * audio app.
 */
package app.tasks;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import databinding.FrMainBinding;
import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyVideosFragment;
import com.pellania.melrarel.MainActivity;
import app.melrarel.util.VideoFileHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import app.media.MediaItem2;
import app.media.SongItem;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are Object because each index reads them as different types, and a mismatched pair
 * fails with a ClassCastException inside runCase.
 */
public final class ActionRunnable extends Lambda implements Function0 {
    /**
     * For index 0 this is an optional Function0, for 1 a RecyclerView, for 2 a View, for 3 a
     * MyVideosFragment, and for any other index a SongItem.
     */
    public final Object $callback;
    /**
     * Any value outside 0 to 3 falls into the default song branch, so an unexpected index never
     * skips work; it runs that branch instead.
     */
    public final int $case;
    /**
     * For indices 0 to 2 this is a MainFragment, for 3 a List of MediaItem2, and for any other
     * index a MainActivity.
     */
    public final Object $selectedUris;

    public ActionRunnable(Object selectedUris, int index, Object callback) {
        super(0);
        this.$case = index;
        this.$selectedUris = selectedUris;
        this.$callback = callback;
    }

    /** Other name of runCase (MyVideosFragment). */
    public final void runAction() {
        runCase();
    }

    public final void runCase() {
        int caseIndex = this.$case;
        Object callback = this.$callback;
        Object selectedUris = this.$selectedUris;
        switch (caseIndex) {
            case 0:
                MainFragment mainFragment = (MainFragment) selectedUris;
                // The extension is appended only when the name does not already end with it, and
                // the match is case-sensitive. For example, "clip" with ".mp4" becomes "clip.mp4"
                // and "clip.mp4" is kept, but "clip.MP4" becomes "clip.MP4.mp4".
                VideoFileHelper.deleteVideo(mainFragment.getHostActivity(), StringsKt.endsWith(app.settings.AppSettings.fileName, app.settings.AppSettings.extension, false) ? app.settings.AppSettings.fileName : app.settings.AppSettings.fileName.concat(app.settings.AppSettings.extension));
                com.google.android.gms.internal.play_billing.q1_2.L(3, mainFragment.getHostActivity(), "rs");
                // The same value 3 goes to the helper call above and to rememberedSize, so keep
                // the two in step if the number changes.
                mainFragment.getHostActivity().rememberedSize = 3;
                // The follow-up callback may be null; when present it runs only after the delete
                // and the size reset.
                Function0 actionCallback = (Function0) callback;
                if (actionCallback != null) {
                    actionCallback.invoke();
                    return;
                }
                return;
            case 1:
                FrMainBinding resultLayout = ((MainFragment) selectedUris).binding;
                // binding is null when the fragment has no view, and checkNotNull then throws
                // instead of the removal being skipped.
                Intrinsics.checkNotNull(resultLayout);
                ConstraintLayout constraintLayout = (ConstraintLayout) resultLayout.root;
                constraintLayout.removeView((RecyclerView) callback);
                return;
            case 2:
                FrMainBinding resultLayout2 = ((MainFragment) selectedUris).binding;
                Intrinsics.checkNotNull(resultLayout2);
                ConstraintLayout constraintLayout2 = (ConstraintLayout) resultLayout2.root;
                View mediaActionView = (View) callback;
                constraintLayout2.removeView(mediaActionView);
                return;
            case 3:
                List uris = (List) selectedUris;
                // An empty selection returns at once, before the view model is touched, so in that
                // case viewModel does not need to be set.
                if (!uris.isEmpty()) {
                    MediaLibraryViewModel mediaLibraryViewModel = ((MyVideosFragment) callback).viewModel;
                    if (mediaLibraryViewModel != null) {
                        Iterable<MediaItem2> list = (Iterable<MediaItem2>) uris;
                        // collectionSizeOrDefault presizes the list to the input's size when it is
                        // a Collection, and otherwise to 10.
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                        for (MediaItem2 mediaItem2 : list) {
                            arrayList.add(mediaItem2.getContentUri());
                        }
                        mediaLibraryViewModel.requestDelete(arrayList);
                        return;
                    }
                    // A non-empty selection requires MyVideosFragment.viewModel to be set; if it
                    // is not, an uninitialized-property exception is thrown and nothing is
                    // deleted.
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                return;
            default:
                MainActivity hostActivity = (MainActivity) selectedUris;
                SongItem item = (SongItem) callback;
                int iconPadding = MainActivity.iconPaddingPx;
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(item.getUri(hostActivity), "audio/*");
                    // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the
                    // receiving app read the content URI.
                    intent.setFlags(1);
                    hostActivity.startActivityForResult(intent, 0);
                    return;
                } catch (Exception exception) {
                    hostActivity.showGenericError();
                    return;
                }
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.$case) {
            case 0:
                runCase();
                return unit;
            case 1:
                runCase();
                return unit;
            case 2:
                runCase();
                return unit;
            case 3:
                runCase();
                return unit;
            default:
                runCase();
                return unit;
        }
    }
}
