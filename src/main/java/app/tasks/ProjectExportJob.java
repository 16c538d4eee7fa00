/*
 * Coroutine body that zips the app's Projects folder into the document at a given Uri and stores
 * the value FileCopier.zip returns in the shared LongRef. create copies the fragment, Uri and
 * holder into a fresh instance, and invoke runs that instance straight away with Unit. Anything
 * thrown is caught and returned as a Result failure value instead of being rethrown.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import checks.Preconditions;
import com.pellania.fragments.MainFragment;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import app.media.FileCopier;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;
import java.io.OutputStream;

public final class ProjectExportJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Written only when the output stream opens; otherwise element keeps whatever value it already
     * had.
     */
    public final Ref.LongRef callback;
    public final Uri uri;
    public final MainFragment fragment;

    public ProjectExportJob(MainFragment mainFragment, Uri uri, Ref.LongRef resultHolder, Continuation continuation) {
        super(2, continuation);
        this.fragment = mainFragment;
        this.uri = uri;
        this.callback = resultHolder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainFragment mainFragment = this.fragment;
        Uri uri = this.uri;
        Ref.LongRef resultHolder = this.callback;
        return new ProjectExportJob(mainFragment, uri, resultHolder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProjectExportJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object outcome;
        // Rethrows when the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        MainFragment mainFragment = this.fragment;
        Uri uri = this.uri;
        Ref.LongRef resultHolder = this.callback;
        try {
            Context context = mainFragment.getMainActivity();
            outcome = null;
            File externalFilesDir = context.getExternalFilesDir(null);
            // Falls back to the internal files dir when getExternalFilesDir returns null, for
            // example when external storage is unavailable.
            File baseDir = externalFilesDir == null ? context.getFilesDir() : externalFilesDir;
            File file = new File(baseDir, "Projects");
            if (!file.exists()) {
                file.mkdir();
            }
            OutputStream openOutputStream = mainFragment.getMainActivity().getContentResolver().openOutputStream(uri);
            // A null stream skips zipping, and the method then returns null as its outcome rather
            // than Unit.
            if (openOutputStream != null) {
                // The stream is closed in every case, passing on the failure if there was one
                try {
                    FileCopier fileCopier = new FileCopier();
                    String absolutePath = file.getAbsolutePath();
                    Preconditions.checkExpressionValue(absolutePath, "projectsDir.absolutePath");
                    // The kind-0 MainFragmentCallback2 given to zip posts each Number it is
                    // invoked with as the view model's selectedIndex.
                    resultHolder.element = fileCopier.zip(absolutePath, openOutputStream, new MainFragmentCallback2(0, mainFragment));
                } catch (Throwable failure) {
                    CloseableKt.closeFinally(openOutputStream, failure);
                    throw failure;
                }
                CloseableKt.closeFinally(openOutputStream, null);
                outcome = Unit.INSTANCE;
            }
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        return outcome;
    }
}
