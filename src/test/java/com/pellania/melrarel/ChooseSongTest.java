/*
 * Tests choosing the project's song under Robolectric against two content providers made for the
 * test. A SQLite table under the media authority stands for MediaStore audio, and a one-row
 * document provider stands for the system picker. Songs are WAV files with four loudness steps, so
 * a loaded song can be checked down to its sample table. One test lists, searches, filters and
 * picks from the list; one goes through the picker's GET_CONTENT request with a stereo file. A
 * third hands over bytes that are no sound and expects a refusal toast and no sound track.
 * assertSongLoaded waits for the home screen, then compares duration, waveform and per-quarter
 * gains with STEPS.
 */
package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import android.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.fragments.ChooseSongFragment;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SoundTrackLayout;

import app.audio.playback.AudioTimeline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Choose a song from MediaStore or the system picker; it becomes the project's sound. */
@RunWith(RobolectricTestRunner.class)
public class ChooseSongTest {

    /** The device's audio table: a small MediaStore made for the test, over SQLite. */
    public static class TestMediaStore extends ContentProvider {
        /**
         * In-memory database made in onCreate, since SQLiteDatabase.create(null) opens one with no
         * file; it lasts as long as the provider instance.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Columns named after MediaStore's audio columns, plus volume, which holds the URI's
            // first path segment; the is_* flags default to 0.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, title TEXT,"
                    + " _display_name TEXT, _data TEXT, artist TEXT, album TEXT, mime_type TEXT, _size INTEGER,"
                    + " is_ringtone INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                    + " is_notification INTEGER DEFAULT 0)");
            return true;
        }

        /**
         * Builds the WHERE clause from the URI. For a URI with the segments external, audio,
         * media, only volume = 'external' is added; a fourth segment, as in
         * external/audio/media/5, adds _id = 5. Volume and id go to the front of args, so their
         * placeholders come before those of the caller's selection, which is wrapped in
         * parentheses.
         */
        private static String where(Uri uri, String selection, List<String> args) {
            List<String> segments = uri.getPathSegments();
            StringBuilder sb = new StringBuilder("volume = ?");
            args.add(0, segments.get(0));
            if (segments.size() > 3) {
                sb.append(" AND _id = ?");
                args.add(1, segments.get(3));
            }
            if (selection != null) sb.append(" AND (").append(selection).append(")");
            return sb.toString();
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> args = new ArrayList<>();
            if (selectionArgs != null) for (String a : selectionArgs) args.add(a);
            String w = where(uri, selection, args);
            // sortOrder is passed on, so the order the app asks for is applied by SQLite.
            return db.query("audio", projection, w, args.toArray(new String[0]), null, null, sortOrder);
        }

        @Override public String getType(Uri uri) {
            // MIME type from the matching row's mime_type column, or null when the URI matches no
            // row.
            try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // volume is filled from the URI so later queries on that volume find the row; the
            // returned URI appends the new id, giving the four-segment form that where() reads as
            // an id.
            values.put("volume", uri.getPathSegments().get(0));
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }

        /**
         * Opens the row's _data path read-only; a URI matching no row throws
         * FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
    }

    /** What the system picker hands back: a document with a name and a size, and no file path. */
    public static class TestDocuments extends ContentProvider {
        /**
         * Static so a test can set the picked file before the app queries; each test that uses the
         * picker sets it first.
         */
        static File file;

        @Override public boolean onCreate() { return true; }

        /**
         * Always exactly one row with the file's name and length, whatever the URI or projection;
         * there is no _data column, so the app gets no file path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "_size"});
            c.addRow(new Object[]{file.getName(), file.length()});
            return c;
        }

        /**
         * Every document claims to be WAV, even one that holds text.
         */
        @Override public String getType(Uri uri) { return "audio/x-wav"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private MainActivity activity;

    @Before
    public void setUp() {
        // Both providers are registered by authority: media answers the MediaStore URIs, the other
        // answers picked documents.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        Robolectric.setupContentProvider(TestDocuments.class, "com.pellania.test.documents");
        EditorFixture.grantMediaPermissions();
    }

    /** A mono 16-bit 44.1 kHz WAV of a 440 Hz tone. */
    static File writeWav(String name, float seconds) throws IOException {
        // Mono form of the writer below.
        return writeWav(name, seconds, 1);
    }

    /** The loudness of the songs' four quarters: it rises and falls. */
    static final int[] STEPS = {2000, 8000, 14000, 5000};

    /** A 16-bit 44.1 kHz WAV of a 440 Hz tone in four loudness steps (STEPS), the same in every channel. */
    static File writeWav(String name, float seconds, int channels) throws IOException {
        // Files go into the app's external Music folder; mkdirs creates it on first use.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Music");
        dir.mkdirs();
        return EditorFixture.writeWav(new File(dir, name), seconds, channels, STEPS);
    }

    /**
     * Inserts a row into the test MediaStore through the real resolver with the file's path, name
     * and size; the music and ringtone flags are what the type filter later works on.
     */
    static Uri addSong(File f, String title, String artist, boolean music, boolean ringtone) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("_display_name", f.getName());
        v.put("_data", f.getAbsolutePath());
        v.put("artist", artist);
        v.put("album", "Test album");
        v.put("mime_type", "audio/x-wav");
        v.put("_size", f.length());
        v.put("is_music", music ? 1 : 0);
        v.put("is_ringtone", ringtone ? 1 : 0);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    private Toolbar toolbar() {
        return (Toolbar) activity.binding.e;
    }

    /**
     * Starts the activity, checks it is on the home screen, fires the add-music item through the
     * toolbar menu and waits up to 10 s for ChooseSongFragment. The activity stays in the field
     * for the other helpers.
     */
    private ChooseSongFragment openChooseSong() {
        activity = EditorFixture.start();
        assertTrue(activity.currentFragment instanceof MainFragment);
        assertTrue(toolbar().getMenu().performIdentifierAction(R.id.action_add_music, 0));
        TestMedia.waitFor("the song screen", 10_000, () -> activity.currentFragment instanceof ChooseSongFragment);
        return (ChooseSongFragment) activity.currentFragment;
    }

    /** The titles the list shows, once it holds the expected number of rows. */
    private List<String> shownTitles(ChooseSongFragment fragment, int expected) {
        // Each try of the wait lays the list out at 1080x1920, since only laid-out rows become
        // child views. The wait passes once the please-wait overlay is gone, the adapter holds
        // expected items, and as many children exist.
        RecyclerView list = (RecyclerView) fragment.binding.recyclerView;
        TestMedia.waitFor(expected + " rows", 10_000, () -> {
            if (activity.isPleaseWaitVisible() || list.getAdapter().getItemCount() != expected) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == expected;
        });
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Back on the home screen with the song open: its duration known, its waveform drawn with the gains of its
     * loudness steps, and the timeline as long as the song.
     */
    private void assertSongLoaded(float seconds) {
        // Waits for the home screen and for a sound track whose source is set, since the checks
        // below read the source's sample table.
        TestMedia.waitFor("the home screen with the song", 20_000, () -> activity.currentFragment instanceof MainFragment
                && activity.getViewModel().getSoundTrack() != null && activity.getViewModel().getSoundTrack().source != null);
        AudioTimeline timeline = activity.getViewModel().getSoundTrack();
        assertEquals(seconds, timeline.getDuration(), 0.05f);
        MainFragment home = (MainFragment) activity.currentFragment;
        SoundTrackLayout track = home.getMainPanel().soundTrackLayout;
        TestMedia.waitFor("the waveform", 20_000, () -> track.getWaveformReady());
        assertEquals(View.VISIBLE, track.getVisibility());
        assertEquals(View.VISIBLE, track.getWaveform().getVisibility());
        assertNotNull(track.getWaveform().waveData);
        // The waveform's peaks are checked to fit the track by the fixture.
        EditorFixture.assertPeaksFit(track);
        int[] gains = timeline.source.sampleTable;
        for (int q = 0; q < STEPS.length; q++) {
            // With 4 steps and, say, 400 gains, quarter q is read at index (2q+1)*400/8, so 50,
            // 150, 250 and 350. The tolerance STEPS[q]/50 is 2%, for example 2000 ± 40.
            int gain = gains[(2 * q + 1) * gains.length / (2 * STEPS.length)]; // the middle of the quarter
            assertEquals("quarter " + q + " of " + java.util.Arrays.toString(gains), STEPS[q], gain, STEPS[q] / 50);
        }
        // The largest sample count, turned into seconds, must match the length as well, within 0.1
        // s.
        assertEquals(seconds, timeline.samplesToSeconds(timeline.getMaxSamples()), 0.1f);
    }

    @Test
    public void listsSearchesFiltersAndPicksASong() throws Exception {
        // The 2 s song is flagged as music and the 1 s one as a ringtone; only the music flag
        // separates them for the filter step.
        addSong(writeWav("alpha.wav", 2f), "Alpha Song", "Ann", true, false);
        addSong(writeWav("bell.wav", 1f), "Bell Tone", "Bob", false, true);

        ChooseSongFragment fragment = openChooseSong();
        List<String> titles = shownTitles(fragment, 2);
        assertEquals(List.of("Alpha Song", "Bell Tone"), titles);
        // With songs present, the no-audio message is hidden.
        assertEquals(View.GONE, ((TextView) fragment.binding.noAudiosMessage).getVisibility());

        // Search from the toolbar.
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.action_search).getActionView();
        // submit is false, so only the query text changes; the list must narrow from the text
        // alone.
        search.setQuery("bell", false);
        assertEquals(List.of("Bell Tone"), shownTitles(fragment, 1));
        search.setQuery("", false);
        assertEquals(2, shownTitles(fragment, 2).size());

        // The type filter: music only.
        assertTrue(toolbar().getMenu().performIdentifierAction(R.id.action_filter_songs, 0));
        // Idling the main looper lets the filter dialog be added before it is looked up by its
        // tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FilterSongs");
        assertNotNull(dialog);
        View dialogView = dialog.requireView();
        dialogView.findViewById(R.id.filter_show_music).performClick();
        dialogView.findViewById(R.id.ok).performClick();
        // Only the song with is_music 1 remains after the filter.
        assertEquals(List.of("Alpha Song"), shownTitles(fragment, 1));

        // Picking the song takes it into the project and goes home.
        RecyclerView list = (RecyclerView) fragment.binding.recyclerView;
        // Tapping the one row left picks that song.
        list.getChildAt(0).performClick();
        assertSongLoaded(2f);
    }

    @Test
    public void noSongsSaysSoAndThePickerLoadsAFile() throws Exception {
        ChooseSongFragment fragment = openChooseSong();
        // Zero rows are expected, since this test added no song.
        shownTitles(fragment, 0);
        // The no-audio message shows for an empty list.
        assertEquals(View.VISIBLE, ((TextView) fragment.binding.noAudiosMessage).getVisibility());

        // A stereo file: its length counts per-channel samples.
        TestDocuments.file = writeWav("picked.wav", 1.5f, 2);
        // The file set just above is a 1.5 s stereo WAV; assertSongLoaded still expects 1.5 s, so
        // the length must count per-channel samples, not both channels together.
        fragment.binding.fabOpenFab.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        // The request must be a GET_CONTENT for any audio type.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("audio/*", request.intent.getType());
        Uri picked = Uri.parse("content://com.pellania.test.documents/document/42");
        // The document's bytes (Robolectric's file descriptors need no provider then).
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(TestDocuments.file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        Intent answer = new Intent().setData(picked);
        // RESULT_OK with the URI as data is the answer the app gets from the picker.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertSongLoaded(1.5f);
    }

    @Test
    public void aPickedFileThatIsNoSoundIsRefused() throws Exception {
        ChooseSongFragment fragment = openChooseSong();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Music");
        dir.mkdirs();
        // A .wav name over text bytes, while TestDocuments also reports audio/x-wav, so only the
        // content shows that the file is no sound.
        TestDocuments.file = new File(dir, "notes.wav");
        try (FileOutputStream out = new FileOutputStream(TestDocuments.file)) {
            out.write("these are no samples".getBytes());
        }
        fragment.binding.fabOpenFab.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://com.pellania.test.documents/document/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(TestDocuments.file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits for any toast and for the home screen; the toast's text is checked afterwards.
        TestMedia.waitFor("the refusal", 20_000, () -> ShadowToast.getTextOfLatestToast() != null
                && activity.currentFragment instanceof MainFragment);
        assertEquals(activity.getString(R.string.couldnt_open_audio), ShadowToast.getTextOfLatestToast());
        // The refused file left no sound track set.
        assertNull(activity.getViewModel().getSoundTrack());
    }
}
