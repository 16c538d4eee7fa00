/*
 * Emulates the device's "media" provider for JVM tests: a test calls install, inserts rows, and
 * the app's queries read them back. Rows are kept in memory, grouped by the collection segment of
 * the URI, and one id counter serves every collection. Inserting a row that carries a _data path
 * also lets the content resolver stream that file for the returned item URI.
 */
package com.pellania.melrarel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test-side device MediaStore ("media" authority): rows inserted by the test, kept per collection
 * (images, video, audio), returned newest first (date_added) with the asked columns. A LIKE selection
 * matches the title or display name against the first argument; other selections return every row.
 */
public class FakeMediaProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    /**
     * Ids start at 1 and are never reused, so the -1 that query uses for "no id" never matches a
     * row.
     */
    private long nextId = 1;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() > 1 ? s.get(1) : s.get(0);
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        // Without date_added the id is used as the time, so later inserts sort first: rows given
        // ids 1, 2, 3 are returned 3, 2, 1.
        if (!row.containsKey("date_added")) row.put("date_added", id);
        tables.computeIfAbsent(table(uri), k -> new ArrayList<>()).add(row);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        // Reading the item gives the file's bytes (a ParcelFileDescriptor cannot be closed on this JVM).
        String path = row.getAsString("_data");
        if (path != null) {
            org.robolectric.Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(itemUri, () -> {
                try {
                    return new java.io.FileInputStream(path);
                } catch (java.io.FileNotFoundException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        return itemUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Copies the list so sorting leaves stored order alone; an unknown collection yields an
        // empty cursor.
        List<ContentValues> rows = new ArrayList<>(tables.getOrDefault(table(uri), new ArrayList<>()));
        long id = -1;
        // On a collection URI the last segment is not a number, so parseId throws, id stays -1 and
        // no row is filtered by id.
        try { id = ContentUris.parseId(uri); } catch (RuntimeException ignored) { }
        if (projection == null) projection = new String[]{"_id", "_data", "title", "_display_name", "duration", "mime_type"};
        rows.sort((a, b) -> Long.compare(b.getAsLong("date_added"), a.getAsLong("date_added")));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (id >= 0 && row.getAsLong("_id") != id) continue;
            // Only the first argument counts, with every % stripped and case ignored: "%Beach%"
            // keeps a row titled "beach day" or named "Beach.jpg". Selections without LIKE or
            // without arguments keep every row.
            if (selection != null && selection.contains("LIKE") && args != null && args.length > 0) {
                String word = args[0].replace("%", "").toLowerCase();
                String title = String.valueOf(row.getAsString("title")).toLowerCase();
                String name = String.valueOf(row.getAsString("_display_name")).toLowerCase();
                if (!title.contains(word) && !name.contains(word)) continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        long id = ContentUris.parseId(uri);
        for (ContentValues row : tables.getOrDefault(table(uri), new ArrayList<>())) {
            if (row.getAsLong("_id") == id) {
                // The file opens read-only whatever mode is asked.
                return android.os.ParcelFileDescriptor.open(new java.io.File(row.getAsString("_data")),
                        android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new java.io.FileNotFoundException(uri.toString());
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
