/*
 * Resolves a uri to a local file path and stores it, or null, in the shared result holder. As a
 * Kotlin SuspendLambda, invoke builds a fresh copy through create and runs its body, while run
 * executes the body on this instance. The body first tries to derive a path from the uri itself.
 * When no accessible file results, it copies the uri's content into the resolver's downloadDir and
 * reports percent progress through the supplied function. The copy stops early when the static
 * MediaUriResolver.failed flag becomes true; the body clears that flag at its start.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.melrarel.util.VideoFileHelper;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import checks.Preconditions;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Ref;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import app.tasks.IntCallbackAdapter;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef $resultHolder;
    public final MediaUriResolver this$0;
    public final Uri $uri;
    public final Function1 $scope;

    /** Kotlin callers run the body directly, inside their own withContext. */
    public MediaFetcher(Ref.ObjectRef $resultHolder, MediaUriResolver this$0, Uri $uri, Function1 $scope) {
        this($resultHolder, this$0, $uri, $scope, null);
    }

    public final Object run() {
        return this.invokeSuspend(Unit.INSTANCE);
    }

    public MediaFetcher(Ref.ObjectRef $resultHolder, MediaUriResolver this$0, Uri $uri, Function1 $scope, Continuation $completion) {
        super(2, $completion);
        this.$resultHolder = $resultHolder;
        this.this$0 = this$0;
        this.$uri = $uri;
        this.$scope = $scope;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        MediaFetcher fetcher = (MediaFetcher) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its work is finished when invoke returns.
        fetcher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // Progress percentages from the copy loop reach the $scope function through this adapter.
        IntCallbackAdapter callback = new IntCallbackAdapter(2, this.$scope);
        MediaUriResolver this_ = this.this$0;
        this_.getClass();
        // The flag is static and shared by every fetch. Clearing it here means a stop set before
        // this fetch began does not stop it.
        MediaUriResolver.failed = false;
        Uri uri = this.$uri;
        String filePath = uri.toString();
        Preconditions.checkNotNullExpressionValue(filePath, "uri.toString()");
        Context context = this_.activity;
        if (!StringsKt.startsWith(filePath, "/", false)) {
            if (StringsKt.startsWith(filePath, "file://", false)) {
                filePath = filePath.substring(7);
                Preconditions.checkNotNullExpressionValue(filePath, "this as java.lang.String).substring(startIndex)");
            } else {
                // Other uris try three sources in turn: a same-named file in the app's videos
                // folder, then UriPathResolver.getPath, then the _data column. Any exception along
                // the way leaves filePath null.
                try {
                    // Videos shared by the app itself are looked up in its own videos folder first
                    File existing = null;
                    String authority = uri.getAuthority();
                    // Both checks are substring tests, and only the file name taken from the path
                    // is reused.
                    if (authority != null && StringsKt.contains(authority, "com.pellania", false)) {
                        String path = uri.getPath();
                        if (path != null && StringsKt.contains(path, "Movie/", false)) {
                            String fileName = VideoFileHelper.getFileName(path);
                            Preconditions.checkNotNullParameter(context, "context");
                            File videosDir = VideoFileHelper.getVideosDir(context);
                            File path_ = new File(videosDir, fileName);
                            if (path_.exists()) {
                                existing = path_;
                            }
                        }
                    }
                    if (existing != null) {
                        filePath = existing.getAbsolutePath();
                    } else {
                        filePath = UriPathResolver.getPath(context, uri);
                        if (filePath == null) {
                            String[] projection = { "_data" };
                            Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
                            if (query != null) {
                                // Only the first row is read. A missing _data column or a failing
                                // getString gives null.
                                query.moveToFirst();
                                int columnIndex = query.getColumnIndex(projection[0]);
                                if (columnIndex >= 0) {
                                    try {
                                        filePath = query.getString(columnIndex);
                                    } catch (Exception e2) {
                                        filePath = null;
                                    }
                                } else {
                                    filePath = null;
                                }
                                query.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    filePath = null;
                }
            }
        }
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
        }
        // A path with no file behind it goes through MediaUriResolver.decodeUriString before the
        // access check.
        if (file != null && !file.exists()) {
            Preconditions.checkNotNull(filePath);
            filePath = MediaUriResolver.decodeUriString(filePath);
        }
        if (filePath == null || !VideoFileHelper.canAccessFile(context, new File(filePath))) {
            // No readable file behind the uri: copy its content into the download folder
            try {
                ContentResolver cr = context.getContentResolver();
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
                Cursor cursor = cr.query(uri, null, null, null, null);
                int lastProgress = -1;
                String displayName = null;
                String name;
                long fileLength;
                // Without a cursor, or when reading it fails, the copy is named video and its size
                // is -1, which turns off progress reports.
                if (cursor == null) {
                    name = "video";
                    fileLength = -1L;
                } else {
                    try {
                        int sizeIndex = cursor.getColumnIndex("_size");
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        cursor.moveToFirst();
                        fileLength = cursor.getLong(sizeIndex);
                        displayName = cursor.getString(nameIndex);
                        String slashName = "/" + displayName;
                        Preconditions.checkNotNull(slashName);
                        // The name is the display name after its last slash and before its last
                        // dot. clip.v1.mp4 gives clip.v1, and a name with no dot is kept whole.
                        String lastSegment = slashName.substring(slashName.lastIndexOf("/") + 1);
                        Preconditions.checkNotNullExpressionValue(lastSegment, "this as java.lang.String).substring(startIndex)");
                        int dotIndex = lastSegment.lastIndexOf(".");
                        name = lastSegment.substring(0, dotIndex == -1 ? lastSegment.length() : dotIndex);
                        Preconditions.checkNotNullExpressionValue(name, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                        cursor.close();
                    } catch (Exception e) {
                        cursor.close();
                        e.printStackTrace();
                        name = "video";
                        fileLength = -1L;
                    }
                }
                // Extension sources, in order: MimeTypeMap for the reported type, mimeToExtension
                // for the same type, then the text after the last dot of the display name. If none
                // yields one, nothing is copied and the result is null.
                if (extension == null) {
                    String type = cr.getType(uri);
                    if (type != null) {
                        extension = MediaUriResolver.mimeToExtension(type);
                    }
                }
                if (extension == null && displayName != null && displayName.length() > 0) {
                    int dotIndex = displayName.lastIndexOf(".");
                    if (dotIndex != -1) {
                        extension = displayName.substring(dotIndex + 1);
                        Preconditions.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
                    }
                }
                String copiedPath = null;
                if (extension != null) {
                    File downloadDir = this_.downloadDir;
                    if (downloadDir == null) {
                        Preconditions.throwUninitializedProperty("downloadDir");
                        throw null;
                    }
                    VideoFileHelper.deleteRecursively(downloadDir);
                    File targetDir = this_.downloadDir;
                    if (targetDir == null) {
                        Preconditions.throwUninitializedProperty("downloadDir");
                        throw null;
                    }
                    File copyFile = new File(targetDir, name + "." + extension);
                    // The target's canonical path must start with downloadDir's canonical path
                    // plus a separator. Otherwise nothing is written and the result stays null.
                    if (!isInsideDir(targetDir, copyFile)) {
                        copiedPath = null;
                    } else if (copyFile.exists() && !Preconditions.areEqual(name, "video")) {
                        copiedPath = copyFile.getAbsolutePath();
                    } else {
                        InputStream input = cr.openInputStream(uri);
                        if (input != null) {
                            boolean copyFailed = false;
                            try {
                                OutputStream output = new FileOutputStream(copyFile);
                                try {
                                byte[] buffer = new byte[4096];
                                // Copies in 4096-byte blocks until end of stream or until failed
                                // is set. With a known length, each whole percent is reported
                                // once; 4096 of 10000 bytes gives 40.
                                int read = input.read(buffer, 0, 4096);
                                long now = 0;
                                for (; !MediaUriResolver.failed && read >= 0; read = input.read(buffer, 0, 4096)) {
                                    output.write(buffer, 0, read);
                                    now += read;
                                    if (fileLength != -1L) {
                                        int progress = (int) (now / (fileLength * 1.0F) * 100);
                                        if (progress != lastProgress) {
                                            callback.invoke(progress);
                                            lastProgress = progress;
                                        }
                                    }
                                }
                                } finally {
                                    output.close();
                                }
                            } catch (Exception e) {
                                // An I/O error is logged and marks the copy as failed.
                                e.printStackTrace();
                                copyFailed = true;
                            }
                            // A cancelled or failed copy deletes its file and leaves the result null.
                            if ((MediaUriResolver.failed || copyFailed) && copyFile.exists()) {
                                copyFile.delete();
                            }
                            input.close();
                            // Only a copy that neither failed nor was stopped becomes the result.
                            if (!MediaUriResolver.failed && !copyFailed) {
                                copiedPath = copyFile.getPath();
                            }
                        }
                    }
                }
                // If anything above throws, this assignment is skipped and filePath keeps its
                // earlier value, which is null or a path canAccessFile rejected.
                filePath = copiedPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-null result that does not exist as written is decoded before it is stored.
        if (filePath != null && !new File(filePath).exists()) {
            filePath = MediaUriResolver.decodeUriString(filePath);
        }
        // Callers read the outcome from this holder; the return value is always Unit.
        this.$resultHolder.element = filePath;
        return Unit.INSTANCE;
    }

    /**
     * Appending a separator to the base keeps a sibling such as /data/dl2 from matching /data/dl.
     * An IOException from canonicalization propagates to the caller's catch.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        // Each call yields a new instance sharing the same holder, resolver, uri and progress
        // function.
        return new MediaFetcher(this.$resultHolder, this.this$0, this.$uri, this.$scope, $completion);
    }
}
