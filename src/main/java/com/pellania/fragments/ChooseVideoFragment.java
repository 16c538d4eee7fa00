/*
 * Shows the device's videos in a searchable list and opens a chosen or incoming video for editing.
 * The view model's videos LiveData feeds the list through an observer registered in onViewCreated.
 * Search text flows from onSearchTextChanged through applySearchFilter into the view model's
 * filter, which relaunches LoadVideosTask. Uris from handleIntent go through openWithPermission
 * and are held in pendingUri until request code 80 is granted, while uris from onActivityResult go
 * straight to openUri. openUri turns a uri into a MediaItem2 or hands it to the activity for
 * import, and openVideoItem checks MP4 key-frame spacing to choose between remuxing and opening
 * the editor directly.
 */
package com.pellania.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v_2;

import adapters.ChooseVideoAdapter;

import bindings.ScreenBinding;

import checks.Preconditions;

import ui.click.ClickDispatcher;

import com.bumptech.glide.f_2;
import com.google.android.gms.internal.ads.i5;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.melrarel.util.VideoFileHelper;

import helpers.MediaHelper;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.media.MediaItem2;

import app.tasks.AudioListObserver;
import app.tasks.BaseFragment;
import app.tasks.FontDeleteAction;
import app.tasks.LoadVideosTask;
import app.tasks.MediaLibraryViewModel;
import app.tasks.RemuxVideoTask;
import app.tasks.VideoFragmentAction;
import app.tasks.VideoListCallback;
import app.tasks.VideoQueryViewModel;

import toasts.ToastHelper;

public final class ChooseVideoFragment extends BaseFragment {
    public static final int zeroValue = 0;
    /**
     * Built in onCreateView and nulled in onDestroyView; every use goes through checkNotNull, so
     * touching it outside the view lifecycle throws.
     */
    public ScreenBinding binding;
    /**
     * Raw search text; applySearchFilter trims it before comparing it with the view model's
     * filter, and onViewCreated resets it to empty for each new view.
     */
    public String searchText = "";
    /**
     * Uri waiting for the read permission; onPermissionGranted requires it to be non-null.
     */
    public Uri pendingUri;
    public Menu menu;
    /**
     * While true, onSearchStarted and applySearchFilter stop the list's scroll and post their work
     * to the RecyclerView instead of acting at once.
     */
    public boolean listScrolling;
    public ChooseVideoAdapter adapter;
    /**
     * Scoped to this fragment through ViewModelProvider in onAttach, so it outlives recreated
     * views; every null check on it ends in throwUninitialized.
     */
    public VideoQueryViewModel vm;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri = null;
        if (intent != null) {
            // Only the first uri of the result is used, and a null intent or an empty list does
            // nothing; unlike handleIntent, this path opens the uri without a permission request.
            ArrayList uris = VideoFileHelper.getUrisFromIntent(intent);
            if (!uris.isEmpty()) {
                uri = (Uri) CollectionsKt.firstOrNull(uris);
            }
            if (uri != null) {
                openUri(uri);
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        Preconditions.checkParameterNotNull(context, "context");
        super.onAttach(context);
        // Set here, before any view exists, so onViewCreated and applySearchFilter can expect vm
        // to be present.
        this.vm = (VideoQueryViewModel) new ViewModelProvider(this).get(VideoQueryViewModel.class);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Preconditions.checkParameterNotNull(menu, "menu");
        Preconditions.checkParameterNotNull(menuInflater, "inflater");
        // Kept for later use; onViewCreated and onDestroyView clear it again.
        this.menu = menu;
        menuInflater.inflate(R.menu.action_bar_choose_song, menu);
        MenuItem findItem = menu.findItem(R.id.action_search);
        MainActivity activity = getMainActivity();
        // findItem returns null if the inflated menu lacks action_search, and this check fails
        // before the activity wires up the search item.
        Preconditions.checkExpressionNotNull(findItem, "searchItem");
        activity.setupSearchItem(findItem);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Preconditions.checkParameterNotNull(layoutInflater, "inflater");
        // Needed so the system calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        View inflate = layoutInflater.inflate(R.layout.fr_choose_video, viewGroup, false);
        // missingId always names the view about to be looked up, so the exception at the end
        // reports the first one that was absent.
        int missingId = R.id.fab_google_photos;
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.fab_google_photos);
        if (imageButton != null) {
            missingId = R.id.fab_open_saf;
            ImageButton imageButton2 = (ImageButton) inflate.findViewById(R.id.fab_open_saf);
            if (imageButton2 != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                TextView textView = (TextView) inflate.findViewById(R.id.no_audios_message);
                if (textView != null) {
                    RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
                    if (recyclerView != null) {
                        // The root ConstraintLayout is passed twice, beside the two buttons, the
                        // empty-list message and the list.
                        this.binding = new ScreenBinding(constraintLayout, imageButton, imageButton2, constraintLayout, textView, recyclerView, 4);
                        Preconditions.checkExpressionNotNull(constraintLayout, "binding.root");
                        return constraintLayout;
                    }
                    missingId = R.id.recycler_view;
                } else {
                    missingId = R.id.no_audios_message;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the views here keeps the fragment from holding a destroyed layout; methods that
        // run afterwards fail on checkNotNull(binding).
        this.binding = null;
        this.menu = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Preconditions.checkParameterNotNull(menuItem, "item");
        // Only the home button acts, reusing onSearchStarted's back handling; returning true marks
        // every item as handled.
        if (menuItem.getItemId() == android.R.id.home) {
            onSearchStarted();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each time this fragment resumes, any task the activity has queued is run.
        if (getMainActivity().pendingAction != null) {
            getMainActivity().runPendingTask();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Preconditions.checkParameterNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // Registers this fragment as the activity's current one and marks the editor as hidden
        // before any list setup.
        getMainActivity().currentFragment = this;
        getMainActivity().editorVisible = false;
        this.menu = null;
        // A new view starts with no search text, matching the filter reset at the end of this
        // method.
        this.searchText = "";
        ScreenBinding binding1 = this.binding;
        Preconditions.checkNotNull(binding1);
        ((RecyclerView) binding1.recyclerView).addOnScrollListener(new v_2(this, 2));
        ScreenBinding binding2 = this.binding;
        Preconditions.checkNotNull(binding2);
        RecyclerView recyclerView = (RecyclerView) binding2.recyclerView;
        Preconditions.checkExpressionNotNull(recyclerView, "binding.recyclerView");
        // The adapter receives the RecyclerView itself, and item clicks and long clicks are routed
        // back to this fragment through two VideoListCallback instances told apart by their second
        // argument.
        ChooseVideoAdapter chooseVideoAdapter = new ChooseVideoAdapter(this, recyclerView);
        this.adapter = chooseVideoAdapter;
        chooseVideoAdapter.onItemClick = new VideoListCallback(this, 1);
        chooseVideoAdapter.onItemLongClick = new VideoListCallback(this, 2);
        ScreenBinding binding3 = this.binding;
        Preconditions.checkNotNull(binding3);
        RecyclerView recyclerView2 = (RecyclerView) binding3.recyclerView;
        ChooseVideoAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            recyclerView2.setAdapter(currentAdapter);
            ScreenBinding binding4 = this.binding;
            Preconditions.checkNotNull(binding4);
            ((RecyclerView) binding4.recyclerView).setHasFixedSize(true);
            ScreenBinding binding5 = this.binding;
            Preconditions.checkNotNull(binding5);
            RecyclerView recyclerView3 = (RecyclerView) binding5.recyclerView;
            getMainActivity();
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal,
            // non-reversed order.
            recyclerView3.setLayoutManager(new LinearLayoutManager(getMainActivity(), 1, false));
            // One ClickDispatcher instance serves both floating buttons.
            final ClickDispatcher clickDispatcher = new ClickDispatcher(this, 19);
            ScreenBinding binding6 = this.binding;
            Preconditions.checkNotNull(binding6);
            ((ImageButton) binding6.fabOpenSaf).setOnClickListener(clickDispatcher);
            if (getMainActivity().isGooglePhotosAvailable()) {
                // The icon is 80% of the dp54 dimension, truncated to whole pixels: 149 px gives
                // 119.2 and then 119.
                int iconSize = (int) (((float) getResources().getDimensionPixelSize(R.dimen.dp54)) * 0.8f);
                Drawable icon = getMainActivity().getGooglePhotosIcon(iconSize, iconSize);
                ScreenBinding binding7 = this.binding;
                Preconditions.checkNotNull(binding7);
                ((ImageButton) binding7.fabGooglePhotos).setOnClickListener(clickDispatcher);
                ScreenBinding binding8 = this.binding;
                Preconditions.checkNotNull(binding8);
                ((ImageButton) binding8.fabGooglePhotos).setImageDrawable(icon);
            } else {
                ScreenBinding binding9 = this.binding;
                Preconditions.checkNotNull(binding9);
                ImageButton imageButton = (ImageButton) binding9.fabGooglePhotos;
                Preconditions.checkExpressionNotNull(imageButton, "binding.fabGooglePhotos");
                q1_2.x(imageButton);
            }
            // The loading indicator is shown before the LiveData is observed, because the list is
            // filled by a coroutine.
            MainActivity.showLoading(getMainActivity(), null, null, 3);
            final AudioListObserver observer = new AudioListObserver(this);
            VideoQueryViewModel viewModel = this.vm;
            if (viewModel != null) {
                // Videos are loaded once per view model: the first time, the LiveData is created
                // and LoadVideosTask is launched on the IO dispatcher; later views only observe
                // the existing data.
                if (viewModel.videos == null) {
                    viewModel.videos = new MutableLiveData();
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadVideosTask(viewModel, null));
                }
                LiveData videos = viewModel.videos;
                Preconditions.checkNotNull(videos);
                // Observing with the view lifecycle owner ends delivery when this view is
                // destroyed, so a recreated view registers afresh.
                videos.observe(getViewLifecycleOwner(), observer);
                VideoQueryViewModel viewModel2 = this.vm;
                if (viewModel2 != null) {
                    String filter = viewModel2.filter;
                    Preconditions.checkNotNull(filter);
                    // A filter left over from an earlier view is cleared and the list reloaded, so
                    // the empty search text set above matches what is shown; for example, an old
                    // filter "cat" becomes "" and LoadVideosTask runs again.
                    if (filter.length() > 0) {
                        VideoQueryViewModel viewModel3 = this.vm;
                        if (viewModel3 != null) {
                            if (!Preconditions.areEqual("", viewModel3.filter)) {
                                viewModel3.filter = "";
                                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel3), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadVideosTask(viewModel3, null));
                                return;
                            }
                            return;
                        }
                        Preconditions.throwUninitialized("vm");
                        throw null;
                    }
                } else {
                    Preconditions.throwUninitialized("vm");
                    throw null;
                }
            } else {
                Preconditions.throwUninitialized("vm");
                throw null;
            }
        } else {
            Preconditions.throwUninitialized("adapter");
            throw null;
        }
    }

    @Override
    public final void onSearchStarted() {
        // While the list scrolls, the scroll is stopped and a VideoFragmentAction is posted to the
        // RecyclerView's queue instead of acting mid-scroll.
        if (this.listScrolling) {
            ScreenBinding binding1 = this.binding;
            Preconditions.checkNotNull(binding1);
            ((RecyclerView) binding1.recyclerView).stopScroll();
            ScreenBinding binding2 = this.binding;
            Preconditions.checkNotNull(binding2);
            ((RecyclerView) binding2.recyclerView).post(new VideoFragmentAction(this, 0));
            return;
        }
        i5 activityBinding = getMainActivity().binding;
        if (activityBinding == null) {
            Preconditions.throwUninitialized("binding");
            throw null;
        }
        View pleaseWaitScreen = (LinearLayout) activityBinding.j;
        Preconditions.checkExpressionNotNull(pleaseWaitScreen, "binding.pleaseWaitScreen");
        // Visibility 0 is View.VISIBLE; while the wait screen shows, a toast with duration 1 ^ 1 =
        // 0, Toast.LENGTH_SHORT, appears instead of navigating back.
        if (pleaseWaitScreen.getVisibility() == 0) {
            MainActivity activity = getMainActivity();
            String string = activity.getString(R.string.please_wait);
            Preconditions.checkExpressionNotNull(string, "context.getString(stringId)");
            ToastHelper.show(64, activity, Toast.makeText(activity, string, 1 ^ 1), 48, 0);
        } else {
            getMainActivity().navigateBack();
        }
    }

    @Override
    public final void onPermissionDenied(int requestCode) {
        // The permission name follows the same API 33 test as openWithPermission, so the rationale
        // check concerns the permission actually requested; the dialog appears only for code 80
        // and only when the system advises a rationale.
        if (requestCode == 80 && ActivityCompat.shouldShowRequestPermissionRationale(getMainActivity(), Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE")) {
            q1_2.P(getMainActivity(), R.string.permission_denied, R.string.video_permission_rationale, R.string.retry, R.string.cancel, new FontDeleteAction(this, requestCode, 0), null, null, 224);
        }
    }

    @Override
    public final void onPermissionGranted(int requestCode) {
        if (requestCode == 80) {
            Uri uri = this.pendingUri;
            // A grant with code 80 expects openWithPermission to have stored a uri; a null
            // pendingUri throws here.
            Preconditions.checkNotNull(uri);
            openWithPermission(uri);
        }
    }

    @Override
    public final void onSearchTextChanged(String str) {
        Preconditions.checkParameterNotNull(str, "newText");
        this.searchText = str;
        // Every text change goes through applySearchFilter, which reloads only when the trimmed
        // text differs from the current filter.
        applySearchFilter();
    }

    @Override
    public final void handleIntent(Intent intent) {
        Preconditions.checkParameterNotNull(intent, "intent");
        // As in onActivityResult, only the first uri is used, but this path asks for read
        // permission first.
        ArrayList uris = VideoFileHelper.getUrisFromIntent(intent);
        Uri uri = null;
        if (!uris.isEmpty()) {
            uri = (Uri) CollectionsKt.firstOrNull(uris);
        }
        if (uri != null) {
            openWithPermission(uri);
        }
    }

    public final void openWithPermission(Uri uri) {
        // A true result opens the uri at once and clears the pending uri; otherwise the uri is
        // kept until onPermissionGranted opens it.
        if (getMainActivity().requestPermissionIfNeeded(80, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE")) {
            openUri(uri);
            uri = null;
        }
        // Kept until the permission result arrives
        this.pendingUri = uri;
    }

    public final void openVideoItem(final MediaItem2 mediaItem2) {
        try {
            // Only paths ending in .mp4, in any letter case, are probed; any other path leaves
            // needsProcessing at 0 and opens directly.
            boolean isMp4 = StringsKt.endsWith(mediaItem2.path, ".mp4", true);
            int needsProcessing = 0;
            if (isMp4) {
                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                mediaExtractor.setDataSource(mediaItem2.path);
                int trackCount = mediaExtractor.getTrackCount();
                long longestDuration = 0;
                // Picks the video track with the largest durationUs, selecting each new longest
                // one; longestDuration ends as that track's length in microseconds.
                for (int track = 0; track < trackCount; track++) {
                    MediaFormat trackFormat = mediaExtractor.getTrackFormat(track);
                    Preconditions.checkExpressionNotNull(trackFormat, "extractor.getTrackFormat(i)");
                    String string = trackFormat.getString("mime");
                    if (string != null && string.startsWith("video/")) {
                        long duration = trackFormat.getLong("durationUs");
                        if (duration > longestDuration) {
                            mediaExtractor.selectTrack(track);
                            longestDuration = duration;
                        }
                    }
                }
                // A missing or zero video duration counts as needing processing.
                if (longestDuration > 0) {
                    // A sync sample far away from the middle means sparse key frames
                    mediaExtractor.seekTo(longestDuration / 2, 2);
                    // Seek mode 2 is SEEK_TO_CLOSEST_SYNC. Example: for a 60,000,000 µs video the
                    // midpoint is 30,000,000; a sync sample at 18,000,000 is 12,000,000 µs away,
                    // which reaches the 10,000,000 µs (10 s) limit, so the file gets remuxed. A
                    // negative sample time, meaning no sample, is not flagged.
                    if (mediaExtractor.getSampleTime() >= 0 && Math.abs(mediaExtractor.getSampleTime() - (longestDuration / 2)) >= 10000000) {
                        needsProcessing = 1;
                    }
                } else {
                    needsProcessing = 1;
                }
                } finally {
                    // Released in finally so the extractor's native resources are freed even when
                    // setDataSource or a format read throws.
                    mediaExtractor.release();
                }
            }
            if (needsProcessing != 0) {
                // Files that need processing go to RemuxVideoTask with this item instead of
                // straight to the editor.
                q1_2.F(this, new RemuxVideoTask(this, mediaItem2, null));
            } else {
                // Sets the static editing flag before the activity opens the path, then leaves
                // this screen.
                EditorViewModel.editingVideo = true;
                getMainActivity().openVideo(mediaItem2.path);
                getMainActivity().navigateBack();
            }
        } catch (Throwable thrown) {
            // Any failure, checked ones included, is rethrown unchecked through sneakyThrow, so
            // this method declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public final void applySearchFilter() {
        // Same deferral as onSearchStarted, posting a different VideoFragmentAction while the list
        // scrolls.
        if (this.listScrolling) {
            ScreenBinding binding1 = this.binding;
            Preconditions.checkNotNull(binding1);
            ((RecyclerView) binding1.recyclerView).stopScroll();
            ScreenBinding binding2 = this.binding;
            Preconditions.checkNotNull(binding2);
            ((RecyclerView) binding2.recyclerView).post(new VideoFragmentAction(this, 1));
            return;
        }
        // Trims whitespace from both ends of the search text
        String text = this.searchText;
        // Characters with code 32 or below count as blank. Example: for "  cat ", start moves to 2
        // and end from 5 to 4, giving subSequence(2, 5) = "cat"; empty or all-blank text ends with
        // start past end and yields "".
        int end = text.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            boolean isBlank = Preconditions.compare(text.charAt(!startFound ? start : end), 32) <= 0;
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else if (!isBlank) {
                break;
            } else {
                end--;
            }
        }
        String trimmed = text.subSequence(start, end + 1).toString();
        VideoQueryViewModel viewModel = this.vm;
        if (viewModel != null) {
            Preconditions.checkParameterNotNull(trimmed, "filter");
            // Nothing happens when the trimmed text equals the current filter, so spaces typed at
            // either end cause no reload; otherwise the loading indicator shows and LoadVideosTask
            // runs on the IO dispatcher with the new filter.
            if (!Preconditions.areEqual(trimmed, viewModel.filter)) {
                MainActivity.showLoading(getMainActivity(), null, null, 3);
                VideoQueryViewModel viewModel2 = this.vm;
                if (viewModel2 != null) {
                    if (!Preconditions.areEqual(trimmed, viewModel2.filter)) {
                        viewModel2.filter = trimmed;
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadVideosTask(viewModel2, null));
                    }
                } else {
                    Preconditions.throwUninitialized("vm");
                    throw null;
                }
            }
        } else {
            Preconditions.throwUninitialized("vm");
            throw null;
        }
    }

    public final void openUri(Uri uri) {
        MainActivity activity = getMainActivity();
        MediaItem2 mediaItem2 = null;
        // A file: uri is resolved by its path; any other scheme is read through the content
        // resolver.
        if (Preconditions.areEqual("file", uri.getScheme())) {
            String path = uri.getPath();
            Preconditions.checkNotNull(path);
            int companionValue = MainActivity.companionValue;
            mediaItem2 = VideoFileHelper.fromPath(activity, path);
        } else {
            // The companion's kind picks the columns to query: 13 uses MediaLibraryViewModel's
            // projection, and any other value uses VideoQueryViewModel's.
            helpers.MediaHelper itemFactory = VideoQueryViewModel.Companion;
            String[] projection;
            switch (itemFactory.kind) {
                case 13:
                    projection = MediaLibraryViewModel.PROJECTION;
                    break;
                default:
                    projection = VideoQueryViewModel.PROJECTION;
                    break;
            }
            Cursor query = activity.getContentResolver().query(uri, projection, (String) null, (String[]) null, (String) null);
            // Only the first row becomes an item; a null cursor or an empty result leaves
            // mediaItem2 null, and the cursor is closed in both cases.
            if (query != null && query.moveToFirst()) {
                mediaItem2 = itemFactory.fromCursor(activity, query, true);
            }
            if (query != null) {
                query.close();
            }
        }
        // Uris that yield no item are passed to importVideo with a VideoListCallback; known items
        // go to openVideoItem.
        if (mediaItem2 == null) {
            getMainActivity().importVideo(uri, new VideoListCallback(this, 3));
        } else {
            openVideoItem(mediaItem2);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable leave without a throws clause; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and the
        // method never returns normally.
        throw (T) thrown;
    }
}
