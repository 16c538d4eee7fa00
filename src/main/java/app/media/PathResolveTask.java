/*
 * Turns a list of content Uris into file paths, appends them to the shared paths list and posts a
 * progress percentage to the view model. Below API 29 each Uri is first resolved directly, and a
 * path is kept only if the file can be read. Uris that fail, and every Uri on API 29 and above, go
 * through MediaUriConverter. The body never suspends, so both invoke forms run it to completion on
 * the calling thread.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.net.Uri;
import android.os.Build;

import app.convert.MediaUriConverter;

import com.pellania.melrarel.EditorViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PathResolveTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List uris;
    public final ArrayList paths;
    public final EditorViewModel viewModel;

    /** EditorViewModel runs the body directly, inside its own withContext. */
    public PathResolveTask(List list, ArrayList arrayList, EditorViewModel viewModel) {
        this(list, arrayList, viewModel, null);
    }

    /**
     * Runs the body on the current instance without a coroutine scope or continuation.
     */
    public final Object invoke() {
        return this.invokeSuspend(Unit.INSTANCE);
    }

    public PathResolveTask(List list, ArrayList arrayList, EditorViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.uris = list;
        this.paths = arrayList;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh copy shares the same uris and paths lists, so appends from any copy land in the
        // caller's list.
        return new PathResolveTask(this.uris, this.paths, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Returns Unit, not a suspension marker, because the body finishes in one call.
        PathResolveTask task = (PathResolveTask) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ArrayList arrayList = this.paths;
        EditorViewModel viewModel = this.viewModel;
        List unresolved = new ArrayList();
        // From API 29 on, the direct lookup is skipped and every Uri goes to the converter.
        boolean usesScopedStorage = Build.VERSION.SDK_INT > 28;
        List uris = this.uris;
        if (usesScopedStorage) {
            unresolved.addAll(uris);
        } else {
            for (Uri uri : (List<Uri>) uris) {
                String path = UriPathResolver.resolve(viewModel.getContext(), uri);
                if (path != null && new File(path).canRead()) {
                    arrayList.add(path);
                } else {
                    unresolved.add(uri);
                }
            }
        }
        // count starts from the size of the whole list, including entries it held before the call.
        // Example: 4 Uris with 1 resolved directly; the next successful conversion makes count 2
        // and posts 50.
        int count = arrayList.size();
        int totalUris = uris.size();
        if (unresolved.size() > 0) {
            MediaUriConverter converter = new MediaUriConverter(viewModel.getContext());
            Iterator iterator2 = unresolved.iterator();
            while (iterator2.hasNext()) {
                String path = converter.convert((Uri) iterator2.next());
                // Uris the converter cannot map are dropped without a progress update, so the
                // final value can stay below 100.
                if (path != null) {
                    count++;
                    arrayList.add(path);
                    viewModel.selectedIndex.postValue(new Integer((int) ((float) count / totalUris * 100.0f)));
                }
            }
        }
        return Unit.INSTANCE;
    }
}
