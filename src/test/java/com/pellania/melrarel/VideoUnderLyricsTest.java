package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.idle;
import static com.pellania.melrarel.AddPicturesTest.layOut;
import static com.pellania.melrarel.AddPicturesTest.screen;
import static com.pellania.melrarel.AddPicturesTest.toolbar;
import static com.pellania.melrarel.TestMedia.waitFor;
import static com.pellania.melrarel.DeviceVideo.H;
import static com.pellania.melrarel.DeviceVideo.SECONDS;
import static com.pellania.melrarel.DeviceVideo.W;
import static com.pellania.melrarel.DeviceVideo.describeToDevice;
import static com.pellania.melrarel.DeviceVideo.writeMp4;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ThumbnailFrame;

import com.pellania.fragments.AddSubtitleFragment;
import com.pellania.fragments.ChooseVideoFragment;
import com.pellania.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A video under the lyrics, chosen from the device's videos; the clip and the device's view of it
 * come from DeviceVideo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVideo.Extractor.class)
public class VideoUnderLyricsTest {
    private File dir;

    @Before
    public void setUp() {
        dir = EditorFixture.mediaDevice();
        DeviceVideo.Extractor.keyEvery = 1;
    }

    /** The clip in the device's videos; home toolbar "add video", the clip listed and chosen. */
    private MainActivity chooseTheClip(File mp4) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, mp4.getPath());
        values.put(MediaStore.MediaColumns.TITLE, "clip");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, mp4.getName());
        values.put(MediaStore.MediaColumns.SIZE, mp4.length());
        values.put("duration", SECONDS * 1000L);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        MainActivity activity = openTheVideoScreen();
        RecyclerView list = ((ChooseVideoFragment) screen(activity)).requireView().findViewById(R.id.recycler_view);
        waitFor("the video listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(textsOf(row).contains("clip"));
        row.performClick();
        return activity;
    }

    private static MainActivity openTheVideoScreen() {
        MainActivity activity = EditorFixture.start();
        idle(200);
        toolbar(activity, R.id.action_add_video);
        waitFor("the video list", () -> screen(activity) instanceof ChooseVideoFragment);
        return activity;
    }

    /** A cloud app's documents: the clip, with a name and a size but no file on the device behind it. */
    public static class CloudDocuments extends ContentProvider {
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "video/mp4"; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[] {"_display_name", "_size"};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals("_display_name") ? file.getName() : columns[i].equals("_size") ? file.length() : null;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void choosesAVideoAndGetsAVideoProject() throws Exception {
        File mp4 = writeMp4(dir);
        AtomicInteger rendered = new AtomicInteger();
        describeToDevice(mp4, W, H, rendered);
        MainActivity activity = chooseTheClip(mp4);
        assertVideoProject(activity, mp4, rendered);

        // The loading is over: the next step, the lyrics, opens.
        toolbar(activity, R.id.action_add_subtitles);
        waitFor("the lyrics screen", () -> screen(activity) instanceof AddSubtitleFragment);
    }

    /** A clip whose key frames are far apart is first remuxed into the app's temp_video, and the copy opened. */
    @Test
    public void aClipWithSparseKeyFramesIsRemuxedFirst() throws Exception {
        File mp4 = writeMp4(dir);
        File copy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "temp_video/remuxed_clip.mp4");
        AtomicInteger rendered = new AtomicInteger();
        DeviceVideo.Extractor.keyEvery = Integer.MAX_VALUE; // one key frame, at the start
        describeToDevice(copy, W, H, rendered);
        // The clip as the device reads it: 30 s long; its one sample is the whole file, so that Robolectric's
        // muxer, which writes out the samples it is given (no container), makes a copy the sound can be read from.
        MediaFormat clip = MediaFormat.createVideoFormat("video/mjpeg", W, H);
        clip.setLong(MediaFormat.KEY_DURATION, 30000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getPath()), clip, Files.readAllBytes(mp4.toPath()));

        MainActivity activity = chooseTheClip(mp4);
        assertVideoProject(activity, copy, rendered);
    }

    /** A video from the system picker (a cloud app's document) is copied into the app, then opened. */
    @Test
    public void aVideoFromTheSystemPickerIsCopiedInAndOpened() throws Exception {
        CloudDocuments.file = writeMp4(dir);
        Robolectric.setupContentProvider(CloudDocuments.class, "com.example.cloud.documents");
        File copy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "temp_video/clip.mp4");
        AtomicInteger rendered = new AtomicInteger();
        describeToDevice(copy, W, H, rendered);

        MainActivity activity = openTheVideoScreen();
        ((ChooseVideoFragment) screen(activity)).requireView().findViewById(R.id.fab_open_saf).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.cloud.documents/document/7")));
        assertVideoProject(activity, copy, rendered);
    }

    /** Back home with a video project: the video's frame size, its sound, and its frames on the timeline. */
    private static void assertVideoProject(MainActivity activity, File video, AtomicInteger rendered) throws Exception {
        // The sound is read from the video, then a frame is taken from it for every 5 s.
        File thumbs = new File(activity.getFilesDir(), "video_thumbnails");
        waitFor("back home with the video's frames", () -> screen(activity) instanceof MainFragment
                && thumbs.list() != null && thumbs.list().length == SECONDS / 5 && !activity.isPleaseWaitVisible());
        assertTrue("a video project", EditorViewModel.editingVideo);
        assertEquals(W, activity.playerController.videoWidth);
        assertEquals(H, activity.playerController.videoHeight);
        assertEquals("the frame has the video's shape", (float) W / H, (float) MainActivity.bitmapWidth / MainActivity.bitmapHeight, 0.02f);
        assertEquals("the video's sound is the project's sound", video.getPath(), activity.getViewModel().audioSource.path);
        assertEquals(SECONDS, activity.getViewModel().getSoundTrack().getDuration(), 0.1f);
        assertEquals("the length shown", "0:10",
                ((TextView) ((MainFragment) screen(activity)).getPlayer().getBinding().playerTotalTime).getText().toString());

        // The timeline: a slot per frame taken, each showing its picture, together the video's length.
        List<ThumbnailFrame> timeline = activity.getViewModel().thumbnails;
        assertEquals(SECONDS / 5, timeline.size());
        float length = 0;
        for (ThumbnailFrame frame : timeline) {
            assertTrue("not a solid-colour slot", !frame.dirty);
            // (by name: under Robolectric the view model may keep an earlier test's Application, cached by AndroidViewModelFactory)
            assertTrue("the frame taken: " + frame.path, new File(thumbs, new File(frame.path).getName()).length() > 0);
            length += frame.getDuration();
        }
        assertEquals(SECONDS, length, 0.2f);
        assertTrue("the decoder rendered a frame for each slot", rendered.get() >= timeline.size());
    }

    /** A video whose frame size the device cannot read: the app says so and starts afresh, without a crash. */
    @Test
    public void aVideoWithoutAFrameSizeGivesAFreshProject() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        File mp4 = writeMp4(dir);
        describeToDevice(mp4, 0, 0, new AtomicInteger());
        MainActivity activity = chooseTheClip(mp4);
        waitFor("the message", () -> screen(activity) instanceof MainFragment
                && activity.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        DialogFragment message = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertTrue(textsOf(message.getDialog().getWindow().getDecorView()).contains(activity.getString(R.string.couldnt_open_video)));
        for (int i = 0; i < 20; i++) { idle(200); Thread.sleep(20); }
        assertEquals("no crash", "[]", crashes.toString());
        assertTrue("no half-made video project", !EditorViewModel.editingVideo && activity.getViewModel().getSoundTrack() == null);
    }

    private static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(textsOf(group.getChildAt(i)));
        }
        return out.toString();
    }
}
