/*
 * Coroutine body that opens the content at $sourceUri through the host activity's content resolver
 * and unzips it into the parent of the projects directory, with a MainFragmentCallback2 receiving
 * callbacks during the copy. The boolean from the unzip goes into $stateHolder, and $resultHolder
 * gets Unit or a failure wrapping any thrown error. The caller therefore reads both holders after
 * the coroutine ends, not its return value. A successful, uncancelled unzip empties the project
 * table and reloads projects; a cancelled one hands a start timestamp to
 * MainFragment.deleteOldProjects.
 */
package app.tasks;

import android.net.Uri;

import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.MainActivity;

import java.io.File;
import java.io.InputStream;

import app.data.AppDatabase;
import app.files.TrimHelpBinding;
import app.media.FileCopier;
import app.melrarel.util.VideoFileHelper;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class CopyUriTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Uri $sourceUri;
    public final Ref.ObjectRef $resultHolder;
    public final Ref.BooleanRef $stateHolder;
    public final MainFragment this$0;

    public CopyUriTask(Ref.ObjectRef objectRef, MainFragment mainFragment, Uri uri, Ref.BooleanRef booleanRef, Continuation continuation) {
        super(2, continuation);
        this.$resultHolder = objectRef;
        this.this$0 = mainFragment;
        this.$sourceUri = uri;
        this.$stateHolder = booleanRef;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CopyUriTask(this.$resultHolder, this.this$0, this.$sourceUri, this.$stateHolder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CopyUriTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        // A coroutine resumed with a failure rethrows here, before any file or database work.
        ResultKt.throwOnFailure(obj);
        MainFragment mainFragment = this.this$0;
        Uri uri = this.$sourceUri;
        Ref.BooleanRef booleanHolder = this.$stateHolder;
        Object result;
        try {
            File projectsDir = VideoFileHelper.getProjectsDir(mainFragment.getHostActivity());
            // A null stream skips the copy entirely: the result is still Unit and $stateHolder
            // keeps whatever the caller put in it.
            InputStream openInputStream = mainFragment.getHostActivity().getContentResolver().openInputStream(uri);
            if (openInputStream != null) {
                try {
                    FileCopier fileCopier = new FileCopier();
                    MainActivity hostActivity = mainFragment.getHostActivity();
                    long size = new TrimHelpBinding(hostActivity, uri).getSize();
                    // Taken one second before the unzip starts, so it is earlier than anything
                    // this run writes; it is used only when the copy is cancelled.
                    long currentTimeMillis = System.currentTimeMillis() - 1000;
                    MainFragmentCallback2 mainFragmentCallback2 = new MainFragmentCallback2(3, mainFragment);
                    boolean unzip = fileCopier.unzipStream(openInputStream, projectsDir.getParent(), size, mainFragmentCallback2);
                    booleanHolder.element = unzip;
                    // FileCopier.cancelled is static and is checked after unzipStream returns, so
                    // a cancelled run skips the table reset even when unzip reported true.
                    if (!FileCopier.cancelled) {
                        if (unzip) {
                            AppDatabase.getDatabase(mainFragment.getHostActivity()).getProjectDao().deleteAll();
                            VideoFileHelper.loadProjects(mainFragment.getHostActivity());
                        }
                    } else {
                        MainFragment.deleteOldProjects(mainFragment, currentTimeMillis);
                    }
                } catch (Throwable th) {
                    // An error during the copy closes the stream, keeping any close error as
                    // suppressed on the original, and then reaches the outer catch.
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(openInputStream, th);
                        throw th2;
                    }
                }
                CloseableKt.closeFinally(openInputStream, null);
            }
            result = unit;
        } catch (Throwable th3) {
            // Any throwable, such as a failure to open the uri or to resolve the projects
            // directory, becomes a failure result instead of escaping the coroutine.
            result = ResultKt.createFailure(th3);
        }
        // Written on every path; $stateHolder is written only when the stream opened and
        // unzipStream returned.
        this.$resultHolder.element = result;
        return unit;
    }
}
