/*
 * Simulates another app sharing content into the main activity. A static content provider serves
 * files from a cache folder with a name, size and type, and Robolectric's content resolver is
 * given an input stream for each shared Uri. ShareCompat builds the send intent, which is aimed at
 * MainActivity. Each test either launches the activity with such an intent or delivers one later
 * through newIntent, then waits for the view model to show the song, the pictures or the video
 * project. setUp resets the static editingVideo flag and the provider's folder, because both are
 * static and outlive a single test.
 */
package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.core.app.ShareCompat;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.pellania.fragments.ChooseVideoFragment;
import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyVideosFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Pictures, a song or a video that another app shares are opened on the home screen (the video as in VideoUnderLyricsTest). */
@RunWith(RobolectricTestRunner.class)
public class OpenSharedMediaTest {
    private Context context;

    /** The other app's files, served the way a sharing app serves them (content://, type, name, size). */
    public static class OtherAppFiles extends android.content.ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates and the test share one folder;
         * setUp sets it before the provider is registered.
         */
        static final String AUTHORITY = "com.example.other.files";
        static File dir;

        @Override public boolean onCreate() { return true; }

        /**
         * Only the Uri's last segment is used, so every shared file lies directly in dir.
         */
        private static File fileOf(Uri uri) { return new File(dir, uri.getLastPathSegment()); }

        /**
         * The type follows only the extension; any other name, such as notes.txt, gets null.
         */
        @Override public String getType(Uri uri) {
            String name = uri.getLastPathSegment();
            return name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : null;
        }

        /**
         * Ignores the projection and selection and returns one row with display name and size,
         * which is all a client learns about the file from this provider.
         */
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = fileOf(uri);
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        /**
         * Writes have no effect: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        context = app;
        // Reset so that a video project from an earlier test does not carry over into this one.
        EditorViewModel.editingVideo = false;
        OtherAppFiles.dir = new File(app.getCacheDir(), "other-app");
        OtherAppFiles.dir.mkdirs();
        Robolectric.setupContentProvider(OtherAppFiles.class, OtherAppFiles.AUTHORITY);
        EditorFixture.grantMediaPermissions();
    }

    /** A second of a 440 Hz tone, 8 kHz mono 16-bit, shared as the other app's content. */
    private Uri writeWav(String name) throws IOException {
        return share(EditorFixture.writeWav(new File(OtherAppFiles.dir, name), 1f, 1));
    }

    private Uri writePng(String name, int color) throws IOException {
        return share(EditorFixture.writePng(OtherAppFiles.dir, name, color));
    }

    /** The content Uri of the other app's file; its bytes are read through the content resolver. */
    private Uri share(File file) {
        Uri uri = Uri.parse("content://" + OtherAppFiles.AUTHORITY + "/" + file.getName());
        // The supplier opens a new FileInputStream each time the Uri is opened, so repeated reads
        // start from the first byte; a missing file fails the test with an AssertionError.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    /** The intent another app sends (ShareCompat puts the streams in EXTRA_STREAM and the clip data). */
    private Intent share(String type, Uri... uris) {
        ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(context).setType(type);
        for (Uri uri : uris) builder.addStream(uri);
        Intent intent = builder.getIntent();
        // The explicit class sends the intent straight to MainActivity, and the read grant matches
        // what a sharing app adds to its streams.
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Test
    public void aSharedSongThenSharedPicturesAreLoadedOnTheHomeScreen() throws Exception {
        Uri song = writeWav("shared.wav");
        // The share is the launch intent, so the activity handles it while it is being created.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, share("audio/wav", song)).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        EditorFixture.closeTutorial(activity);
        assertTrue(activity.currentFragment instanceof MainFragment);
        waitFor("the shared song", () -> activity.getViewModel().getSoundTrack() != null);
        waitFor("the song's samples", () -> activity.getViewModel().audioEditor.source != null);
        app.audio.playback.AudioSource samples = activity.getViewModel().audioEditor.source;
        // One second of audio means totalSamples / sampleRate should be about 1.0, whatever rate
        // the decoder reports.
        assertEquals("rate " + samples.sampleRate + " samples " + samples.totalSamples, 1.0f, samples.totalSamples / (float) samples.sampleRate, 0.1f);

        Uri red = writePng("red.png", Color.RED);
        Uri blue = writePng("blue.png", Color.BLUE);
        // newIntent delivers the pictures to the running activity, which already has a song, so
        // both pictures are expected.
        controller.newIntent(share("image/png", red, blue));
        waitFor("the two shared pictures", () -> activity.getViewModel().thumbnails.size() == 2);
        MainFragment home = (MainFragment) activity.currentFragment;
        assertEquals(2, home.thumbnailsAdapter.getItemCount());
    }

    @Test
    public void picturesSharedBeforeAnySongAreRefusedAndAnIntentWithoutStreamChangesNothing() throws Exception {
        Uri red = writePng("red.png", Color.RED);
        Uri blue = writePng("blue.png", Color.BLUE);
        // With no song loaded, the shared pictures have to be refused and the user told to add a
        // song first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, share("image/png", red, blue)).setup();
        MainActivity activity = controller.get();
        // Idles two seconds of looper time so that the refusal dialog has been posted.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        EditorFixture.closeTutorial(activity);
        assertTrue(activity.getViewModel().thumbnails.isEmpty());
        assertNull(activity.getViewModel().getSoundTrack());
        boolean told = false;
        // The refusal is found by scanning the fragments for a ConfirmDialog whose body is the
        // add-music-first string.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.dialog.ConfirmDialog && activity.getString(R.string.add_music_first).equals(((app.dialog.ConfirmDialog) f).bodyText)) told = true;
        }
        assertTrue("the user is told to add a song first", told);

        // A send intent with a type but no EXTRA_STREAM: nothing should load, and home stays
        // current.
        Intent empty = new Intent(Intent.ACTION_SEND).setType("audio/wav").setClass(context, MainActivity.class);
        controller.newIntent(empty);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // A real sleep between looper idles gives background work time to post its results, so a
        // late load would still show in the checks below.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getViewModel().getSoundTrack());
        assertTrue(activity.getViewModel().thumbnails.isEmpty());
        assertTrue(activity.currentFragment instanceof MainFragment);
    }

    /** A text file shared as a song over the loaded song is refused; the song stays: the player's samples, and the saved session's song. */
    @Test
    public void aSharedFileThatIsNoSoundLeavesTheLoadedSong() throws Exception {
        EditorFixture.forgetEarlierTestsApplication(); // the session is saved in this test's files
        ActivityController<MainActivity> controller = EditorFixture.startController();
        MainActivity activity = controller.get();
        EditorFixture.loadSong(activity, 2f);
        String song = activity.getViewModel().audioSource.path;
        File text = new File(OtherAppFiles.dir, "notes.txt");
        java.nio.file.Files.writeString(text.toPath(), "these are no samples");

        controller.newIntent(share("audio/*", share(text)));
        waitFor("the refusal", () -> activity.getString(R.string.couldnt_open_audio).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the home screen", () -> activity.currentFragment instanceof MainFragment && !activity.isPleaseWaitVisible());
        assertEquals(song, activity.getViewModel().audioSource.path);
        // 2 × 44100 samples shows the native provider still holds the first two-second song, not
        // the text file.
        assertEquals("the samples the player reads", 2 * 44100, JNI.Companion.getRawAudioInfo(0).getEstimatedNumSamples());

        // Leaving the app saves the session; the next start opens the same song.
        File session = new File(activity.getFilesDir(), "currProj/session.txt");
        // Deleted first so the wait below sees a file written by this stop, not one left from
        // earlier.
        session.delete();
        controller.pause().stop();
        waitFor("the session file", () -> session.length() > 0);
        controller.destroy();
        // A fresh activity in the same process is expected to restore the song from the saved
        // session.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the saved song", () -> again.getViewModel().getSoundTrack() != null && !again.isPleaseWaitVisible());
        assertEquals(song, again.getViewModel().audioSource.path);
        assertEquals(2f, again.getViewModel().getSoundTrack().getDuration(), 0.05f);
    }

    /** A video shared (video/ type) over a song becomes a video project: its sound (copied in) is the project's sound, its frames the timeline. */
    @Test
    @Config(shadows = DeviceVideo.Extractor.class)
    public void aSharedVideoBecomesAVideoProject() throws Exception {
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // Uncaught exceptions on this thread are collected instead of thrown, so a crash surfaces
        // in the "no crash" assertion.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, share("audio/wav", writeWav("first.wav"))).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        EditorFixture.closeTutorial(activity);
        waitFor("a song first", () -> activity.getViewModel().getSoundTrack() != null && activity.getViewModel().audioEditor.source != null);
        // Copied where the view model's Application keeps its files (under Robolectric maybe an earlier test's).
        File copy = new File(activity.getViewModel().getContext().getFilesDir(), "currProj/audio/clip.mp4");
        // Prepared before the share arrives, since the app copies the shared clip to this fixed
        // path and reads it from there.
        DeviceVideo.describeToDevice(copy, DeviceVideo.W, DeviceVideo.H, new java.util.concurrent.atomic.AtomicInteger());

        controller.newIntent(share("video/mp4", share(DeviceVideo.writeMp4(OtherAppFiles.dir))));
        File thumbs = new File(activity.getFilesDir(), "video_thumbnails");
        // One thumbnail for every five seconds of video, so SECONDS / 5 files mean the frames are
        // done.
        waitFor("the video's frames", () -> thumbs.list() != null && thumbs.list().length == DeviceVideo.SECONDS / 5 && !activity.isPleaseWaitVisible());
        assertEquals("no crash", "[]", crashes.toString());
        assertTrue("a video project", EditorViewModel.editingVideo);
        assertEquals(DeviceVideo.W, activity.playerController.videoWidth);
        assertEquals("the video's sound is the project's sound", copy.getPath(), activity.getViewModel().audioSource.path);
        // The project's sound lasts as long as the video, within a tenth of a second.
        assertEquals(DeviceVideo.SECONDS, activity.getViewModel().getSoundTrack().getDuration(), 0.1f);
        assertEquals(DeviceVideo.SECONDS / 5, activity.getViewModel().thumbnails.size());
    }

    /** A video shared while the video list is open: its provider answers only name and size, so it is copied in, then opened. */
    @Test
    @Config(shadows = DeviceVideo.Extractor.class)
    public void aVideoSharedWhileTheVideoListIsOpenBecomesAVideoProject() throws Exception {
        ActivityController<MainActivity> controller = EditorFixture.startController();
        MainActivity activity = controller.get();
        EditorFixture.toolbar(activity, R.id.action_add_video);
        waitFor("the video list", () -> activity.currentFragment instanceof ChooseVideoFragment);
        // With the video list open, the copy goes to temp_video under the external files directory
        // rather than to currProj/audio.
        File copy = new File(activity.getExternalFilesDir(null), "temp_video/clip.mp4");
        DeviceVideo.describeToDevice(copy, DeviceVideo.W, DeviceVideo.H, new java.util.concurrent.atomic.AtomicInteger());

        controller.newIntent(share("video/mp4", share(DeviceVideo.writeMp4(OtherAppFiles.dir))));
        File thumbs = new File(activity.getFilesDir(), "video_thumbnails");
        // The project opens back on home, so the wait needs home current as well as every frame
        // written.
        waitFor("the video's frames", () -> activity.currentFragment instanceof MainFragment
                && thumbs.list() != null && thumbs.list().length == DeviceVideo.SECONDS / 5 && !activity.isPleaseWaitVisible());
        assertTrue("a video project", EditorViewModel.editingVideo);
        assertEquals("the copy's sound is the project's sound", copy.getPath(), activity.getViewModel().audioSource.path);
    }

    @Test
    public void aSongSharedWhileMyVideosIsOpenIsLoadedBackOnTheHomeScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        EditorFixture.closeTutorial(activity);
        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_my_videos, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.currentFragment instanceof MyVideosFragment);

        // A song shared while another screen is open brings back home, loads the song and leaves
        // no pending intent behind.
        controller.newIntent(share("audio/wav", writeWav("later.wav")));
        waitFor("the home screen", () -> activity.currentFragment instanceof MainFragment);
        waitFor("the shared song", () -> activity.getViewModel().getSoundTrack() != null);
        assertNull(activity.pendingIntent);
        assertNotNull(activity.getViewModel().getSoundTrack());
    }
}
