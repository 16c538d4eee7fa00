/*
 * Emulates the system MediaStore in JVM tests with one in-memory SQLite table of videos, each row
 * pointing at a real file under the app's cache directory. Every request is narrowed to the URI's
 * volume, and to its row when the URI ends in an id, through where and args, which must be used as
 * a pair. insert creates the file and registers resolver streams that look the file up again on
 * each open; update, delete and insert notify observers, and query attaches the notification URI.
 * call records which rows the app asked about so tests can check them.
 */
package com.pellania.melrarel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Test stand-in for the system MediaStore (Robolectric has none): one table of videos per volume,
 * whose rows point at real files, so the app's inserts, queries, renames and deletes land somewhere
 * the tests can read back.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;
    private File root;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that exists only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _display_name TEXT,"
                + " title TEXT, relative_path TEXT, _data TEXT, _size INTEGER, duration INTEGER, artist TEXT,"
                + " album TEXT, mime_type TEXT, owner_package_name TEXT, date_added INTEGER, description TEXT,"
                + " is_pending INTEGER DEFAULT 0)");
        root = new File(getContext().getCacheDir(), "fake-storage");
        root.mkdirs();
        return true;
    }

    private static String volume(Uri uri) {
        // Only a first segment of exactly "internal" counts as internal; every other volume name
        // is stored as "external".
        return uri.getPathSegments().get(0).equals("internal") ? "internal" : "external";
    }

    private static String where(Uri uri, String selection) {
        String w = "volume = ?";
        // More than three segments means an item URI such as external/video/media/7, which adds
        // "_id = 7". The caller's selection goes in parentheses so an OR inside it cannot reach
        // past the volume test.
        if (uri.getPathSegments().size() > 3) w += " AND _id = " + ContentUris.parseId(uri);
        return selection == null ? w : w + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        // The volume fills the first "?" placed by where, and the caller's arguments follow:
        // ["clip.mp4"] becomes ["external", "clip.mp4"].
        String[] all = new String[n + 1];
        all[0] = volume(uri);
        if (n > 0) System.arraycopy(selectionArgs, 0, all, 1, n);
        return all;
    }

    private static String baseName(String displayName) {
        int dot = displayName.lastIndexOf('.');
        // "clip.mp4" gives "clip"; "noext" and ".hidden", whose only dot is at index 0, stay
        // whole.
        return dot > 0 ? displayName.substring(0, dot) : displayName;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        v.put("volume", volume(uri));
        String name = v.getAsString("_display_name");
        // Without a file path, an empty file is created at root/relative_path/_display_name, with
        // Movies/ as the default folder, and its absolute path is stored as _data.
        if (v.getAsString("_data") == null) {
            String rel = v.getAsString("relative_path");
            if (rel == null) v.put("relative_path", rel = Environment.DIRECTORY_MOVIES + "/");
            File dir = new File(root, rel);
            dir.mkdirs();
            File file = new File(dir, name);
            try {
                file.createNewFile();
            } catch (IOException e) {
                // If the file cannot be created, nothing is inserted and the caller gets null.
                return null;
            }
            v.put("_data", file.getAbsolutePath());
        } else if (name == null) {
            v.put("_display_name", name = new File(v.getAsString("_data")).getName());
        }
        // The title defaults to the display name without its extension.
        if (v.getAsString("title") == null) v.put("title", baseName(name));
        long id = db.insert("video", null, v);
        Uri row = ContentUris.withAppendedId(uri, id);
        // Streams straight to the file: closing a ParcelFileDescriptor needs java.io opened to Robolectric.
        org.robolectric.shadows.ShadowContentResolver resolver = org.robolectric.Shadows.shadowOf(getContext().getContentResolver());
        // The suppliers call fileOf on each open, so a stream always reaches the file the row
        // currently names.
        resolver.registerOutputStreamSupplier(row, () -> {
            try { return new java.io.FileOutputStream(fileOf(row)); } catch (IOException e) { throw new RuntimeException(e); }
        });
        resolver.registerInputStreamSupplier(row, () -> {
            try { return new java.io.FileInputStream(fileOf(row)); } catch (IOException e) { throw new RuntimeException(e); }
        });
        // Observers of the collection URI hear of the new row; query sets that URI as the
        // notification URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only videos are kept; other collections are empty.
        if (!uri.getPathSegments().contains("video")) return new android.database.MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        Cursor c = db.query("video", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues v = new ContentValues(values);
        String name = v.getAsString("_display_name");
        // A new display name also renames the title unless a title is given; only the row changes,
        // and the file keeps its path unless _data is set too.
        if (name != null && v.getAsString("title") == null) v.put("title", baseName(name));
        int n = db.update("video", v, where(uri, selection), args(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Files are removed before the rows, since the paths can no longer be read once the rows
        // are deleted.
        try (Cursor c = db.query("video", new String[]{"_data"}, where(uri, selection), args(uri, selectionArgs), null, null, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        int n = db.delete("video", where(uri, selection), args(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("video", new String[]{"_data"}, where(uri, null), args(uri, null), null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            // parseMode turns "r", "w", "rw" and similar strings into flags, so the app can open
            // the row's file for writing too.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** The rows of the last write or delete request the app made (the system asks the user about them). */
    public java.util.ArrayList<Uri> requested;
    /**
     * The method name of the last call; set together with requested.
     */
    public String requestMethod;

    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        requestMethod = method;
        requested = new java.util.ArrayList<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Every ClipData extra contributes all of its item URIs, whatever key it is stored
            // under.
            if (value instanceof android.content.ClipData) {
                android.content.ClipData clip = (android.content.ClipData) value;
                for (int i = 0; i < clip.getItemCount(); i++) requested.add(clip.getItemAt(i).getUri());
            }
        }
        android.os.Bundle result = new android.os.Bundle();
        // The returned PendingIntent's action is "fake.media." followed by the method name, so
        // tests can tell which request was launched.
        result.putParcelable("result", android.app.PendingIntent.getActivity(getContext(), 0,
                new android.content.Intent("fake.media." + method), android.app.PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    /** The file behind a row, for checks. */
    public File fileOf(Uri uri) {
        try (Cursor c = db.query("video", new String[]{"_data"}, where(uri, null), args(uri, null), null, null, null)) {
            // Null when no row in the volume matches the URI.
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    /** Adds a video row whose file holds the given bytes, as another app would. */
    public Uri addVideo(String relativePath, String displayName, byte[] content) throws IOException {
        return addVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, relativePath, displayName, content);
    }

    /** The same, in the given volume's table (the external or the internal one). */
    public Uri addVideo(Uri table, String relativePath, String displayName, byte[] content) throws IOException {
        ContentValues v = new ContentValues();
        v.put("_display_name", displayName);
        v.put("relative_path", relativePath);
        v.put("mime_type", "video/mp4");
        v.put("_size", content.length);
        // Every added video has a duration of 1000, and its _size is the byte count.
        v.put("duration", 1000);
        Uri row = insert(table, v);
        // Overwrites the empty file that insert created, so the row's file holds exactly these
        // bytes.
        java.nio.file.Files.write(fileOf(row).toPath(), content);
        return row;
    }
}
