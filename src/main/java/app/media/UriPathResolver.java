/*
 * Turns a content, document or file Uri into a filesystem path, written into a shared holder. Up
 * to API 28 it handles several cases by hand: external-storage, downloads and media documents,
 * plain content Uris through their _data column, and file Uris through getPath. When that leaves
 * no path, and always on later versions, MediaUriConverter resolves the Uri instead. getPath runs
 * the body directly on the calling thread and reads the holder afterwards.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.convert.MediaUriConverter;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

public final class UriPathResolver extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Shared with the caller: invokeSuspend stores the result in element, and getPath reads it
     * back.
     */
    public final Ref.ObjectRef uriPathHolder;
    public final Context context;
    public final Uri uri;

    /** Resolves at once on the calling thread; the callers already run on the IO dispatcher. */
    public static String getPath(Context context, Uri uri) {
        // A fresh holder per call; its element stays null until invokeSuspend assigns it.
        Ref.ObjectRef holder = new Ref.ObjectRef();
        new UriPathResolver(holder, context, uri, null).invokeSuspend(Unit.INSTANCE);
        return (String) holder.element;
    }

    /** The name PathResolveTask calls getPath by. */
    public static String resolve(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /** The _data column (the file path) of the first row the query finds, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // A null uri is reached when a media document type is not audio, image or video.
        if (uri == null) {
            return null;
        }
        // Only the _data column is requested; the cursor closes even on failure. A missing column
        // makes getColumnIndexOrThrow throw, and that is caught, so null is returned.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public UriPathResolver(Ref.ObjectRef uriPathHolder, Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.uriPathHolder = uriPathHolder;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        Uri uri = this.uri;
        return new UriPathResolver(this.uriPathHolder, context, uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UriPathResolver uriPathResolver = (UriPathResolver) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        uriPathResolver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        int sdk = Build.VERSION.SDK_INT;
        Uri contentUri = null;
        Object str = null;
        Context context = this.context;
        Uri uri = this.uri;
        // Breaking out of this block skips straight to the holder write, and from there to the
        // converter fallback if str is still null.
        resolve:
        {
            // Only resolved by hand up to Android 9; otherwise the converter below is used
            if (sdk <= 28) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(uri, "uri");
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    boolean externalStorage = Intrinsics.areEqual("com.android.externalstorage.documents", uri.getAuthority());
                    List parts = CollectionsKt.emptyList();
                    if (externalStorage) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        Intrinsics.checkNotNullExpressionValue(documentId, "docId");
                        // Example: "primary:DCIM/clip.mp4" splits into ["primary",
                        // "DCIM/clip.mp4"]; split with limit 0 keeps trailing empty strings, and
                        // the loop below removes them.
                        List list = new Regex(":").split(documentId, 0);
                        // Drop trailing empty segments
                        trimExternal:
                        {
                            if (!list.isEmpty()) {
                                // Walks back from the end past empty segments; take(nextIndex + 1)
                                // keeps everything up to the last non-empty one. Example:
                                // ["primary", "x", ""] keeps 2. If every segment is empty, parts
                                // stays the empty list.
                                ListIterator listIterator = list.listIterator(list.size());
                                do {
                                    if (!listIterator.hasPrevious()) {
                                        break trimExternal;
                                    }
                                } while (((String) listIterator.previous()).length() == 0);
                                parts = CollectionsKt.take((Iterable) list, listIterator.nextIndex() + 1);
                            }
                        }
                        // For the "primary" volume, strArr[0] is the volume and strArr[1] the
                        // relative path. An id with fewer than two segments leaves str null.
                        // Other volumes leave str null.
                        String[] strArr = (String[]) parts.toArray(new String[0]);
                        if (strArr.length > 1 && StringsKt.equals("primary", strArr[0], true)) {
                            // Example: "primary:DCIM/clip.mp4" gives the external storage
                            // directory + "/DCIM/clip.mp4".
                            str = Environment.getExternalStorageDirectory().toString() + "/" + strArr[1];
                        }
                    } else if (Intrinsics.areEqual("com.android.providers.downloads.documents", uri.getAuthority())) {
                        if (sdk <= 28) {
                            String documentId = DocumentsContract.getDocumentId(uri);
                            Intrinsics.checkNotNullExpressionValue(documentId, "id");
                            // Matches a whole signed decimal number, such as "57", "-3" or "1.5";
                            // a purely numeric id skips straight to the provider lookup.
                            Pattern compile = Pattern.compile("[-+]?\\d*\\.?\\d+");
                            Intrinsics.checkNotNullExpressionValue(compile, "compile(pattern)");
                            if (!compile.matcher(documentId).matches()) {
                                // Example: "raw:/storage/emulated/0/Download/a.mp4" yields a path
                                // starting with "/". That path is used only if the file exists;
                                // either way resolution ends here, so a missing file falls back to
                                // the converter.
                                String rawPath = (String) StringsKt.split(documentId, new String[]{":"}, false, 0).get(1);
                                if (StringsKt.startsWith(rawPath, "/", false)) {
                                    if (new File(rawPath).exists()) {
                                        str = rawPath;
                                    }
                                    break resolve;
                                }
                                Pattern compile2 = Pattern.compile("[-+]?\\d*\\.?\\d+");
                                Intrinsics.checkNotNullExpressionValue(compile2, "compile(pattern)");
                                // Example: "msf:57" makes documentId "57"; a non-numeric tail
                                // leaves the whole id, and every provider in the loop below is
                                // then skipped.
                                if (compile2.matcher(rawPath).matches()) {
                                    documentId = rawPath;
                                }
                            }
                            String[] strArr2 = {"content://downloads/public_downloads", "content://downloads/my_downloads",
                                    "content://downloads/all_downloads"};
                            String str2 = null;
                            for (int i3 = 0; i3 < 3; i3++) {
                                String s = strArr2[i3];
                                Pattern idPattern = Pattern.compile("[-+]?\\d*\\.?\\d+");
                                Intrinsics.checkNotNullExpressionValue(idPattern, "compile(pattern)");
                                if (idPattern.matcher(documentId).matches()) {
                                    Uri withAppendedId = ContentUris.withAppendedId(
                                            Uri.parse(s),
                                            Long.valueOf(documentId).longValue());
                                    Intrinsics.checkNotNullExpressionValue(withAppendedId, "withAppendedId(Uri.parse\u2026va.lang.Long.valueOf(id))");
                                    str2 = getDataColumn(context, withAppendedId, null, null);
                                    if (str2 != null) {
                                        break;
                                    }
                                }
                            }
                            lookup:
                            {
                                // The display-name lookup runs only when none of the download
                                // tables gave a path.
                                if (str2 == null) {
                                    String value = uri.toString();
                                    Intrinsics.checkNotNullExpressionValue(value, "uri.toString()");
                                    if (StringsKt.contains(value, "providers.downloads", false)) {
                                        ContentResolver contentResolver = context.getContentResolver();
                                        Cursor query;
                                        try {
                                            // A failing query leaves str null, so the Uri string
                                            // becomes the result below.
                                            query = contentResolver.query(uri, null, null, null, null);
                                        } catch (Exception ex) {
                                            break lookup;
                                        }
                                        String string = null;
                                        if (query != null) {
                                            try {
                                                int columnIndex = query.getColumnIndex("_display_name");
                                                // The result of moveToFirst is ignored; on an empty
                                                // cursor getString fails, the error is caught, and
                                                // string stays null.
                                                query.moveToFirst();
                                                string = query.getString(columnIndex);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                query.close();
                                            }
                                        }
                                        File file2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                        // The name is accepted only if a file of that name exists
                                        // in the public Downloads directory.
                                        if (string != null) {
                                            File file3 = new File(file2, string);
                                            if (file3.exists()) {
                                                str = file3.getAbsolutePath();
                                            }
                                        }
                                    }
                                } else {
                                    str = str2;
                                }
                            }
                            // Last resort for downloads: the Uri's own string. So this branch
                            // never hands a null to the converter.
                            if (str == null) {
                                str = uri.toString();
                            }
                        }
                    } else if (Intrinsics.areEqual("com.android.providers.media.documents", uri.getAuthority())) {
                        // Example: "video:42" selects the external video table and queries _id =
                        // 42.
                        String docId = DocumentsContract.getDocumentId(uri);
                        Intrinsics.checkNotNullExpressionValue(docId, "docId");
                        List split = new Regex(":").split(docId, 0);
                        // Drop trailing empty segments
                        trimMedia:
                        {
                            if (!split.isEmpty()) {
                                ListIterator listIterator2 = split.listIterator(split.size());
                                do {
                                    if (!listIterator2.hasPrevious()) {
                                        break trimMedia;
                                    }
                                } while (((String) listIterator2.previous()).length() == 0);
                                parts = CollectionsKt.take((Iterable) split, listIterator2.nextIndex() + 1);
                            }
                        }
                        String[] strings = (String[]) parts.toArray(new String[0]);
                        String string2 = strings[0];
                        switch (string2) {
                            case "audio":
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                break;
                            case "image":
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                break;
                            case "video":
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                break;
                        }
                        str = getDataColumn(context, contentUri, "_id=?", new String[]{strings[1]});
                    } else if (StringsKt.equals("file", uri.getScheme(), true)) {
                        str = uri.getPath();
                    }
                } else if (StringsKt.equals(
                        "content", uri.getScheme(), true)) {
                    if (sdk <= 28) {
                        str = getDataColumn(context, uri, null, null);
                    }
                } else if (StringsKt.equals("file", uri.getScheme(), true)) {
                    str = uri.getPath();
                }
            }
        }
        Ref.ObjectRef uriPathHolder = this.uriPathHolder;
        // A path found by hand is used as it is; null, which is the only outcome above API 28,
        // goes to MediaUriConverter.
        uriPathHolder.element = str;
        if (str == null) {
            uriPathHolder.element = new MediaUriConverter(context).resolvePath(uri);
        }
        return Unit.INSTANCE;
    }
}
