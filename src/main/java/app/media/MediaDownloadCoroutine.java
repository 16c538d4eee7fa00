/*
 * Turns a Uri into a local file path the app can read, copying the content into the helper's
 * download folder when no readable path can be found. It stores the result, or null, in
 * holder.element for the caller. It runs as a Kotlin suspend lambda: create makes a fresh instance
 * for each run, and invoke runs the body at once without suspending. Copy progress goes to
 * progressCallback through an IntCallbackAdapter.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.tasks.IntCallbackAdapter;
import checks.Preconditions;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Ref;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import app.melrarel.util.VideoFileHelper;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class MediaDownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  /**
   * Result slot shared with the caller, which reads element once the body has run.
   */
  public final Ref.ObjectRef holder;
  public final Uri uri;
  public final UriHelper storage;
  public final Function1 progressCallback;

  @Override
  public final Object invoke(Object scope, Object continuation) {
        MediaDownloadCoroutine coroutine = (MediaDownloadCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

  @Override
  public final Object invokeSuspend(Object result) {
    // Rethrows any failure passed in by the coroutine machinery before the work starts.
    ResultKt.throwOnFailure(result);
    IntCallbackAdapter progress = new IntCallbackAdapter(1, progressCallback);
    UriHelper helper = storage;
    helper.getClass();
    String path = uri.toString();
    Preconditions.checkExpressionNotNull(path, "uri.toString()");
    boolean isAbsolute = StringsKt.startsWith(path, "/", false);
    Context context = helper.context;
    if (!isAbsolute) {
        if (StringsKt.startsWith(path, "file://", false)) {
            path = path.substring(7);
            Preconditions.checkExpressionNotNull(path, "this as java.lang.String).substring(startIndex)");
        } else {
            try {
                String authority = uri.getAuthority();
                String uriPath;
                File audioFile;
                // A URI from the listed authority whose path contains Music/ maps to the app's own
                // audio file of the same name, but only if that file exists; otherwise the general
                // resolvers are tried.
                if (authority != null && StringsKt.contains(authority, "com.example.studio", false) && (uriPath = uri.getPath()) != null
                        && StringsKt.contains(uriPath, "Music/", false)
                        && (audioFile = VideoFileHelper.getAudioFile(context, VideoFileHelper.getFileName(uriPath))).exists()) {
                    path = audioFile.getAbsolutePath();
                } else {
                    path = UriPathResolver.getPath(context, uri);
                    if (path == null) {
                        // Last resort for a path: the provider's _data column from the first row;
                        // a missing column or a failed read gives null.
                        String[] projection = {"_data"};
                        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            if (columnIndex >= 0) {
                                try {
                                    path = cursor.getString(columnIndex);
                                } catch (Exception e) {
                                    path = null;
                                }
                            } else {
                                path = null;
                            }
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                path = null;
            }
        }
    }
    File file;
    if (path != null) {
        file = new File(path);
    } else {
        file = null;
    }
    // A resolved path with no file behind it is replaced by UriHelper.decodePath of it before the
    // access test.
    if (file != null && !file.exists()) {
        Preconditions.checkNotNull(path);
        path = UriHelper.decodePath(path);
    }
    // Copies the content instead when no path was found or VideoFileHelper.canAccessFile rejects
    // the path.
    if (path == null || !VideoFileHelper.canAccessFile(context, new File(path))) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            Cursor cursor = resolver.query(uri, null, null, null, null);
            int lastPercent = -1;
            String displayName = null;
            String fileName = null;
            long size = -1L;
            boolean hasInfo = false;
            if (cursor != null) {
                try {
                    int sizeIndex = cursor.getColumnIndex("_size");
                    int nameIndex = cursor.getColumnIndex("_display_name");
                    cursor.moveToFirst();
                    // If either column is missing or a read fails, hasInfo stays false and the
                    // defaults below apply, even for a size already read.
                    size = cursor.getLong(sizeIndex);
                    displayName = cursor.getString(nameIndex);
                    String namePath = "/" + displayName;
                    Preconditions.checkNotNull(namePath);
                    // Takes the display name's last path segment without its final extension:
                    // song.mp3 gives song, a.b.mp3 gives a.b, and a name without a dot is kept
                    // whole.
                    String lastSegment = namePath.substring(namePath.lastIndexOf("/") + 1);
                    Preconditions.checkExpressionNotNull(lastSegment, "this as java.lang.String).substring(startIndex)");
                    int dotIndex = lastSegment.lastIndexOf(".");
                    fileName = lastSegment.substring(0, dotIndex == -1 ? lastSegment.length() : dotIndex);
                    Preconditions.checkExpressionNotNull(fileName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    hasInfo = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            // Fallback name when the provider gives no usable metadata
            if (!hasInfo) {
                // With no name the copy is called audio, and size -1 turns off progress reports in
                // the copy loop.
                fileName = "audio";
                size = -1L;
            }
            // Extension sources, in order: the system MIME map, UriHelper.audioMimeToExtension for
            // the same MIME type, then the text after the display name's last dot. With none of
            // these nothing is copied and the result is null.
            if (extension == null) {
                extension = UriHelper.audioMimeToExtension(resolver.getType(uri));
            }
            if (extension == null && displayName != null && displayName.length() > 0) {
                int dotIndex = displayName.lastIndexOf(".");
                if (dotIndex != -1) {
                    extension = displayName.substring(dotIndex + 1);
                    Preconditions.checkExpressionNotNull(extension, "this as java.lang.String).substring(startIndex)");
                }
            }
            String copiedPath = null;
            if (extension != null) {
                File downloadDir = helper.downloadDir;
                if (downloadDir == null) {
                    Preconditions.throwUninitialized("downloadDir");
                    throw null;
                }
                VideoFileHelper.deleteRecursively(downloadDir);
                File targetDir = helper.downloadDir;
                if (targetDir == null) {
                    Preconditions.throwUninitialized("downloadDir");
                    throw null;
                }
                File outputFile = new File(targetDir, fileName + "." + extension);
                // An existing copy is reused without reading the Uri, except under the fallback
                // name audio, which every Uri without metadata shares and which is therefore
                // always rewritten.
                if (outputFile.exists() && !Preconditions.areEqual(fileName, "audio")) {
                    copiedPath = outputFile.getAbsolutePath();
                } else {
                    InputStream input = resolver.openInputStream(uri);
                    if (input != null) {
                        boolean copied = false;
                        try {
                            OutputStream output = new FileOutputStream(outputFile);
                            try {
                            byte[] buffer = new byte[4096];
                            int read = input.read(buffer, 0, 4096);
                            long total = 0;
                            for (; read >= 0; read = input.read(buffer, 0, 4096)) {
                                output.write(buffer, 0, read);
                                total += read;
                                if (size != -1L) {
                                    // Percent of the provider's reported size, computed in float:
                                    // 4096 of 8000 bytes gives 51. It is not capped, so a stream
                                    // longer than reported can report over 100.
                                    int percent = (int) (total / (size * 1.0F) * 100);
                                    if (percent != lastPercent) {
                                        progress.invoke(percent);
                                        lastPercent = percent;
                                    }
                                }
                            }
                            } finally {
                                output.close();
                            }
                            // Set only after every chunk was written and the file closed, so a
                            // failed copy leaves the result null instead of pointing to a partial
                            // file.
                            copied = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        input.close();
                        if (copied) {
                            copiedPath = outputFile.getPath();
                        }
                    }
                }
            }
            path = copiedPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    if (path != null && !new File(path).exists()) {
        // A non-null result that does not exist as written is decoded before it is stored.
        path = UriHelper.decodePath(path);
    }
    holder.element = path;
    return Unit.INSTANCE;
}

/**
 * super(2, ...) declares the two arguments that invoke takes: the scope and the continuation.
 */
public MediaDownloadCoroutine(Ref.ObjectRef holder, UriHelper uriHelper, Uri uri, Function1 progressCallback, Continuation continuation) {
    super(2, continuation);
    this.holder = holder;
    this.storage = uriHelper;
    this.uri = uri;
    this.progressCallback = progressCallback;
}

@Override
public final Continuation create(Object scope, Continuation completion) {
    // Each run gets its own instance with the same inputs and the new completion.
    return new MediaDownloadCoroutine(this.holder, this.storage, this.uri, this.progressCallback, completion);
}
}
