/*
 * Handles the Kotlin callbacks of the My Videos screen for a MyVideosFragment, and the mode fixed
 * at construction decides what the single argument means. Modes 0 and 1 take a list position, mode
 * 2 takes the new list of videos, and modes 3 and 4 take an IntentSender to launch. Higher modes
 * take a new name for the video at the fragment's context position. Work is shared through the
 * fragment's adapter, binding, options menu and MediaLibraryViewModel, whose fields are set here
 * before later steps read them.
 */
package app.tasks;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.TextView;

import adapters.MyVideosAdapter;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import app.media.MediaItem2;
import com.pellania.fragments.MyVideosFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import app.ui.FragmentMyVideosBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class MyVideosCallback extends Lambda implements Function1 {
    public final MyVideosFragment fragment;
    /**
     * invoke and both helpers branch on this value, so a helper can treat the same argument
     * differently depending on the mode.
     */
    public final int mode;

    public MyVideosCallback(MyVideosFragment myVideosFragment, int i) {
        super(1);
        this.mode = i;
        this.fragment = myVideosFragment;
    }

    @Override // Function1
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            // Modes 0 and 1 both go through openItem, which branches on the mode again.
            case 0:
                openItem(((Number) arg).intValue());
                return unit;
            case 1:
                openItem(((Number) arg).intValue());
                return unit;
            case 2:
                ArrayList it = (ArrayList) arg;
                // An empty list ends any active selection by resetting its count, since nothing
                // can stay selected; a non-empty list keeps the selection state.
                if (it.isEmpty()) {
                    MyVideosAdapter myVideosAdapter = this.fragment.adapter;
                    if (myVideosAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    if (myVideosAdapter.selectionMode) {
                        myVideosAdapter.selectedCount = 0;
                        myVideosAdapter.selectionMode = false;
                    }
                }
                MyVideosAdapter myVideosAdapter2 = this.fragment.adapter;
                if (myVideosAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The please-wait indicator is hidden only after the new list has been handed to
                // the differ.
                myVideosAdapter2.differ.submitList(it);
                this.fragment.getHostActivity().hidePleaseWait();
                if (it.size() == 0) {
                    FragmentMyVideosBinding binding = this.fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    TextView textView = (TextView) binding.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(textView, "binding.noItemsMessage");
                    com.google.android.gms.internal.play_billing.q1_2.N(textView);
                    this.fragment.getHostActivity();
                    Menu menu = this.fragment.optionsMenu;
                    // When there is no options menu yet, the search counts as closed.
                    boolean isActionViewExpanded = menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false;
                    // An empty result while searching shows the no-results text; otherwise the
                    // message says there are no videos.
                    int messageRes = isActionViewExpanded ? R.string.no_results_found : R.string.no_videos_found;
                    FragmentMyVideosBinding binding1 = this.fragment.binding;
                    Intrinsics.checkNotNull(binding1);
                    ((TextView) binding1.noItemsMessage).setText(messageRes);
                } else {
                    FragmentMyVideosBinding binding2 = this.fragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    TextView textView2 = (TextView) binding2.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(textView2, "binding.noItemsMessage");
                    com.google.android.gms.internal.play_billing.q1_2.x(textView2);
                }
                // Menu visibility is refreshed with 0 after every list update, empty or not.
                this.fragment.updateMenuVisibility(0);
                return unit;
            // Modes 3 and 4 both go through requestPermission, which branches on the mode again.
            case 3:
                requestPermission((IntentSender) arg);
                return unit;
            case 4:
                requestPermission((IntentSender) arg);
                return unit;
            // Rename: the new name is stored in query and the video at contextPosition in
            // repository, so both are in place for the later steps that use them.
            default:
                String name = (String) arg;
                Intrinsics.checkNotNullParameter(name, "it");
                MyVideosFragment myVideosFragment = this.fragment;
                MediaLibraryViewModel mediaLibraryViewModel = myVideosFragment.viewModel;
                if (mediaLibraryViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                mediaLibraryViewModel.query = name;
                MyVideosAdapter myVideosAdapter3 = myVideosFragment.adapter;
                if (myVideosAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                mediaLibraryViewModel.repository = myVideosAdapter3.getItem(myVideosFragment.contextPosition);
                // From API 30 on, the rename needs the user's consent: a MediaStore write request
                // is built for the single content URI, and its IntentSender is posted to
                // renameIntent.
                if (Build.VERSION.SDK_INT >= 30) {
                    MediaItem2 mediaItem2 = mediaLibraryViewModel.repository;
                    Intrinsics.checkNotNull(mediaItem2);
                    Uri contentUri = mediaItem2.getContentUri();
                    ContentResolver contentResolver = mediaLibraryViewModel.getApplication().getContentResolver();
                    ArrayList<Uri> arrayList = new ArrayList<>(1);
                    arrayList.add(contentUri);
                    PendingIntent pendingIntent = MediaStore.createWriteRequest(contentResolver, arrayList);
                    Intrinsics.checkNotNullExpressionValue(pendingIntent, "createWriteRequest(resolver, List(1) { uri })");
                    mediaLibraryViewModel.renameIntent.setValue(pendingIntent.getIntentSender());
                } else {
                    // Below API 30, the rename runs at once with the stored name and item.
                    String newName = mediaLibraryViewModel.query;
                    Intrinsics.checkNotNull(newName);
                    MediaItem2 item = mediaLibraryViewModel.repository;
                    Intrinsics.checkNotNull(item);
                    myVideosFragment.renameVideo(newName, item);
                }
                return unit;
        }
    }

    public final void openItem(int i) {
        switch (this.mode) {
            // Mode 0 opens the video at the given position outside the app, through the host
            // activity.
            case 0:
                MyVideosFragment myVideosFragment = this.fragment;
                MainActivity mainActivity = myVideosFragment.getHostActivity();
                MyVideosAdapter myVideosAdapter = myVideosFragment.adapter;
                if (myVideosAdapter != null) {
                    mainActivity.openVideoExternally(myVideosAdapter.getItem(i));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            // Mode 1 passes the position straight to the fragment's menu-visibility update.
            default:
                MyVideosFragment myVideosFragment2 = this.fragment;
                int defaultPosition = MyVideosFragment.DEFAULT_POSITION;
                myVideosFragment2.updateMenuVisibility(i);
                return;
        }
    }

    /**
     * Builds an IntentSenderRequest from the sender and sets storageMode before launching, so the
     * value is already stored when the launcher's result comes back.
     */
    public final void requestPermission(IntentSender intentSender) {
        IntentSenderRequest request;
        switch (this.mode) {
            case 3:
                request = new IntentSenderRequest.Builder(intentSender).build();
                MediaLibraryViewModel mediaLibraryViewModel = this.fragment.viewModel;
                if (mediaLibraryViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // Mode 3 records 2; mode 4 and any other mode record 1.
                mediaLibraryViewModel.storageMode = 2;
                ActivityResultLauncher launcher = this.fragment.intentLauncher;
                if (launcher != null) {
                    launcher.launch(request);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionAR");
                    throw null;
                }
            default:
                request = new IntentSenderRequest.Builder(intentSender).build();
                MediaLibraryViewModel mediaLibraryViewModel2 = this.fragment.viewModel;
                if (mediaLibraryViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                mediaLibraryViewModel2.storageMode = 1;
                ActivityResultLauncher launcher2 = this.fragment.intentLauncher;
                if (launcher2 != null) {
                    launcher2.launch(request);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionAR");
                    throw null;
                }
        }
    }
}
