/*
 * Receives editor player events for a MainFragment and turns them into fragment, view model and
 * host activity updates. Release drops the audio source and the native samples provider, then
 * performs at most one deferred action, checked in order: pendingDestination, then pendingExit,
 * then pendingStop. Restore puts the subtitle view, thumbnails and player back at the right offset
 * and position. Load marks a project as present, refreshes the timeline and menus, and launches
 * background work. Seek start and end bracket the fragment's seeking flag, which
 * SubtitlesSeekListener checks before moving offsets.
 */
package app.tasks;

import android.widget.FrameLayout;

import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SubtitlesView;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.JNI;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import java.util.Iterator;

import adapters.ThumbnailsAdapter;
import app.audio.playback.AudioTimeline;
import databinding.FrMainBinding;
import filters.Filter;
import app.media.ActivityToggleTask;
import app.media.ThumbnailFrame;
import app.soundtrack.EditorController;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerEventListener implements EditorController {
    public final MainFragment fragment;

    public PlayerEventListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    /**
     * Abort, free and the load start and end events need no response.
     */
    @Override
    public final void onAbort() {
    }

    @Override
    public final void onFree() {
    }

    @Override
    public final void onLoadEnd() {
    }

    @Override
    public final void onLoadStart() {
    }

    @Override
    public final void onPause() {
        this.fragment.getPlayer().pause();
    }

    @Override
    public final void onRelease() {
        MainFragment mainFragment = this.fragment;
        mainFragment.pendingTask = false;
        mainFragment.getHostActivity().getViewModel().audioSource = null;
        // The native samples provider is released after the Java-side audioSource reference is
        // dropped.
        JNI.Companion.releaseSamplesProvider();
        MainFragment mainFragment2 = this.fragment;
        int i = mainFragment2.pendingDestination;
        // Only the first pending action that applies runs, and only its flag is reset. Example:
        // with pendingDestination 2 and pendingExit true, page 2 is selected and pendingExit stays
        // set for a later release.
        if (i != 0) {
            mainFragment2.onPageSelected(i);
            mainFragment2.pendingDestination = 0;
        } else if (mainFragment2.pendingExit) {
            mainFragment2.onSearchStarted();
            mainFragment2.pendingExit = false;
        } else if (mainFragment2.pendingStop) {
            mainFragment2.pendingStop = false;
            mainFragment2.releaseAudioResources();
        }
        // Runs after whichever branch was taken, so every release shows the music placeholder.
        this.fragment.setPlaceholderVisible(R.id.music_placeholder, true);
    }

    @Override
    public final void onRestore() {
        int i;
        int i2 = MainFragment.DEFAULT_VALUE;
        // isLoadingVideo, set during import, forces thumbnails and subtitles to offset 0 instead
        // of the audio editor's saved scrollOffset.
        if (this.fragment.getHostActivity().isLoadingVideo) {
            this.fragment.scrollThumbnails(0, false);
        }
        if (this.fragment.getHostActivity().isLoadingVideo) {
            i = 0;
        } else {
            AudioTimeline audioTimeline = this.fragment.getHostActivity().getViewModel().audioEditor;
            // When not loading, an audio editor has to exist; checkNotNull throws otherwise.
            Intrinsics.checkNotNull(audioTimeline);
            i = audioTimeline.scrollOffset;
        }
        // Cleared so only the first restore after a load resets the scroll.
        this.fragment.getHostActivity().isLoadingVideo = false;
        this.fragment.getMainPanel().getSoundTrackLayout().getWaveform().setShowBorders(false);
        this.fragment.getMainPanel().getSoundTrackLayout().updateLayout();
        // With no thumbnails, neither the segments nor the player position are touched.
        if (!this.fragment.getHostActivity().getViewModel().thumbnails.isEmpty()) {
            // updateSegments takes microseconds: a clamped position of 2.5 gives 2,500,000.
            // Outside video editing the segments are updated from 0.
            if (EditorViewModel.editingVideo) {
                this.fragment.getHostActivity().updateSegments((long) (this.fragment.getClampedPosition() * 1000000L));
            } else {
                this.fragment.getHostActivity().updateSegments(0L);
            }
            this.fragment.getPlayer().seekTo(this.fragment.getClampedPosition(), true, true);
        }
        SubtitlesView subtitlesView = this.fragment.getMainPanel().getSubtitlesView();
        subtitlesView.scrollOffset = i;
        subtitlesView.invalidate();
        this.fragment.updateSubtitlesView();
        // pendingRefresh is set in onLoaded, so the restore after a load reorders and refreshes
        // the thumbnail strip.
        if (this.fragment.pendingRefresh) {
            this.fragment.refreshAfterReorder();
            ThumbnailsAdapter thumbnailsAdapter = this.fragment.thumbnailsAdapter;
            if (thumbnailsAdapter != null) {
                thumbnailsAdapter.refresh(false);
            } else {
                // thumbnailsAdapter is late-initialised; reaching this point before it is set
                // throws.
                Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                throw null;
            }
        }
        this.fragment.getPlayer().setActive(false);
        this.fragment.setPlaceholderVisible(R.id.music_placeholder, false);
    }

    @Override
    public final void onSeek(float f, Filter filter) {
        float f2;
        this.fragment.seeking = false;
        AudioTimeline audioTimeline = this.fragment.getHostActivity().getViewModel().audioEditor;
        Intrinsics.checkNotNull(audioTimeline);
        // A target beyond the audio editor's progress goes to 0. Example: with progress 30, f 45
        // seeks to 0.0, while f 12 seeks to 12.
        if (f > audioTimeline.getProgress()) {
            f2 = 0.0f;
        } else {
            f2 = f;
        }
        // seeking is already false when the RulerSeekAction with id 1 is scheduled on the player.
        this.fragment.getPlayer().schedule(false, new RulerSeekAction(this.fragment, f2, 1));
    }

    @Override
    public final void onSeekStart() {
        this.fragment.seeking = true;
        MainFragment mainFragment = this.fragment;
        // Records whether the player was playing as the seek began.
        mainFragment.pendingTask = mainFragment.getPlayer().playing;
    }

    @Override
    public final void onSeekEnd() {
        this.fragment.seeking = false;
    }

    @Override
    public final void onLoaded() {
        MainActivity.hasProject = true;
        app.audio.playback.SongFile audioSource = this.fragment.getHostActivity().getViewModel().audioSource;
        if (audioSource != null) {
            audioSource.a = true;
        }
        this.fragment.getHostActivity().getViewModel().rescaleTimeline();
        this.fragment.pendingTask = false;
        this.fragment.pendingRefresh = true;
        // When a placeholder segment is added, the duration label is updated with false first; the
        // update with true below runs in every case.
        if (this.fragment.getHostActivity().addPlaceholderSegment()) {
            this.fragment.updateDurationLabel(false);
        }
        Iterator it = this.fragment.getHostActivity().getViewModel().thumbnails.iterator();
        // Every thumbnail is unlocked before refreshAll, so the refresh sees none locked.
        while (it.hasNext()) {
            ((ThumbnailFrame) it.next()).locked = false;
        }
        this.fragment.getHostActivity().getViewModel().refreshAll();
        this.fragment.updateDurationLabel(true);
        this.fragment.refreshAfterReorder();
        MainActivity.hasProject = true;
        this.fragment.updateMenuVisibility();
        this.fragment.updateNavigationMenu();
        FrMainBinding binding = this.fragment.binding;
        // The fragment's binding has to be non-null here; checkNotNull throws otherwise.
        Intrinsics.checkNotNull(binding);
        FrameLayout frameLayout = (FrameLayout) binding.previewCont;
        Intrinsics.checkNotNullExpressionValue(frameLayout, "binding.previewCont");
        com.google.android.gms.internal.play_billing.q1_2.N(frameLayout);
        EditorViewModel editorViewModel = this.fragment.getHostActivity().getViewModel();
        // ActivityToggleTask with false runs on the IO dispatcher in the view model's scope, so
        // clearing the view model cancels it.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(editorViewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                new ActivityToggleTask(editorViewModel, false, null));
        this.fragment.getHostActivity().getViewModel().launchBackgroundTask();
        if (EditorViewModel.editingVideo) {
            // Only when editing video, a MainFragmentCallback2 with id 6 is handed to
            // postOnPlayerDraw.
            this.fragment.postOnPlayerDraw(new MainFragmentCallback2(6, this.fragment));
        }
    }
}
