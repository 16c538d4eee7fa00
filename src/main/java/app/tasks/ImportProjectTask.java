/*
 * Coroutine body that unzips the project archive at $sourcePath into a staging directory beside
 * the current project directory, swaps it in on success and reports a status through $result. A
 * negative return from FileCopier.unzip is a failure. Codes -1 and -2 are stored swapped, and
 * success leaves $result as the caller set it. After a successful import it clears the host
 * activity's editing state: segments, subtitles, audio editor, bitmaps and search text. When a
 * saved export state exists, it restores that state and resets the audio timeline and thumbnail
 * paths to match.
 */
package app.tasks;

import android.os.Bundle;

import com.pellania.fragments.MyProjectsFragment;
import com.pellania.melrarel.MainActivity;

import java.io.File;
import java.util.ArrayList;

import app.audio.playback.AudioTimeline;
import app.data.AppDatabase;
import app.media.FileCopier;
import app.media.ThumbnailFrame;
import app.melrarel.util.VideoFileHelper;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class ImportProjectTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $sourcePath;
    public final Ref.IntRef $result;
    public final MyProjectsFragment this$0;

    public ImportProjectTask(String str, MyProjectsFragment myProjectsFragment, Ref.IntRef intRef, Continuation continuation) {
        super(2, continuation);
        this.$sourcePath = str;
        this.this$0 = myProjectsFragment;
        this.$result = intRef;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImportProjectTask(this.$sourcePath, this.this$0, this.$result, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImportProjectTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        File file = new File(this.$sourcePath);
        MyProjectsFragment myProjectsFragment = this.this$0;
        File currProjDir = VideoFileHelper.getCurrProjDir(myProjectsFragment.getHostActivity());
        // The archive is unzipped into a sibling directory first. The current project directory is
        // replaced only when the unzip succeeds, so no file from the previous project survives next
        // to the imported ones.
        File importDir = new File(currProjDir.getParentFile(), currProjDir.getName() + "_import");
        // Empties the staging directory so the unzip starts with nothing in it.
        VideoFileHelper.deleteRecursively(importDir);
        // The ProjectListAction with id 0 receives the unzip's callbacks; the return value alone
        // decides success.
        long unzip = new FileCopier().unzip(file, importDir, new ProjectListAction(myProjectsFragment, 0));
        if (unzip >= 0) {
            VideoFileHelper.deleteRecursively(currProjDir);
            importDir.renameTo(currProjDir);
        } else {
            VideoFileHelper.deleteRecursively(importDir);
        }
        Ref.IntRef resultHolder = this.$result;
        // Example: unzip returns -2, so $result becomes -1, and a return of -1 yields -2; any
        // other negative value leaves $result untouched.
        if (unzip == -2) {
            resultHolder.element = -1;
        } else if (unzip == -1) {
            resultHolder.element = -2;
        } else if (unzip >= 0) {
            // removeSegment(-1) is skipped when the host activity has no renderer.
            if (this.this$0.getHostActivity().renderer != null) {
                this.this$0.getHostActivity().removeSegment(-1);
            }
            this.this$0.getHostActivity().getViewModel().clearSubtitleLists();
            // The old audio editor is released before both it and audioSource are dropped, so no
            // reference to it stays in the view model.
            if (this.this$0.getHostActivity().getViewModel().audioEditor != null) {
                AudioTimeline audioTimeline = this.this$0.getHostActivity().getViewModel().audioEditor;
                Intrinsics.checkNotNull(audioTimeline);
                audioTimeline.release();
                this.this$0.getHostActivity().getViewModel().audioEditor = null;
                this.this$0.getHostActivity().getViewModel().audioSource = null;
            }
            if (this.this$0.getHostActivity().waveBitmap != null) {
                this.this$0.getHostActivity().waveBitmap = null;
            }
            if (this.this$0.getHostActivity().previewBitmap != null) {
                this.this$0.getHostActivity().previewBitmap = null;
            }
            this.this$0.getHostActivity().searchText = "";
            int unused = MainActivity.iconPaddingPx;
            // When no export state is stored, the import ends with the editor cleared and nothing
            // restored.
            Bundle exportState = AppDatabase.getExportState(this.this$0.getHostActivity());
            if (exportState != null) {
                // The return value of restoreState is ignored; the block below depends only on
                // whether an audio editor exists afterwards.
                this.this$0.getHostActivity().getViewModel().restoreState(exportState);
                if (this.this$0.getHostActivity().getViewModel().audioEditor != null) {
                    AudioTimeline audioTimeline2 = this.this$0.getHostActivity().getViewModel().audioEditor;
                    Intrinsics.checkNotNull(audioTimeline2);
                    // Scroll offset, left padding and marker are zeroed. isLoadingVideo makes
                    // PlayerEventListener.onRestore scroll thumbnails and subtitles to 0 instead
                    // of the saved offset.
                    audioTimeline2.scrollOffset = 0;
                    AudioTimeline audioTimeline3 = this.this$0.getHostActivity().getViewModel().audioEditor;
                    Intrinsics.checkNotNull(audioTimeline3);
                    audioTimeline3.leftPadding = 0;
                    this.this$0.getHostActivity().getViewModel().markerPos = 0.0f;
                    this.this$0.getHostActivity().isLoadingVideo = true;
                    Bundle bundle = this.this$0.getHostActivity().exportState;
                    // exportState is a late-initialised property, so reading it before it is set
                    // throws.
                    if (bundle == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exportState");
                        throw null;
                    }
                    bundle.clear();
                    for (ThumbnailFrame imageViewState : (ArrayList<ThumbnailFrame>) this.this$0.getHostActivity().getViewModel().thumbnails) {
                        String str = imageViewState.path;
                        if (str.startsWith("file://")) {
                            String substring = str.substring(7);
                            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                            str = substring;
                        }
                        if (!new File(str).exists()) {
                            // A frame whose file is missing gets an empty path rather than being
                            // removed, so the thumbnail list keeps its length and order.
                            imageViewState.path = "";
                        }
                    }
                    // The timeline is rescaled only after every thumbnail path has been checked.
                    this.this$0.getHostActivity().getViewModel().rescaleTimeline();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
