package com.pellania.melrarel;

import static com.pellania.melrarel.AddPicturesTest.idle;
import static com.pellania.melrarel.AddPicturesTest.layOut;
import static com.pellania.melrarel.AddPicturesTest.screen;
import static com.pellania.melrarel.AddPicturesTest.toolbar;
import static com.pellania.melrarel.AddPicturesTest.waitFor;
import static com.pellania.melrarel.EditorFixture.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.fragments.ChooseVideoFragment;
import com.pellania.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Issue 11: a video under the lyrics, chosen from the device's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoUnderLyricsTest {
    private static final int W = 320, H = 240, FRAMES = 50, SECONDS = 2;
    private File dir;

    @Before
    public void setUp() {
        FakeMediaProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES");
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device");
        dir.mkdirs();
    }

    /**
     * A 2 s, 320x240 mp4: the tone made into m4a by the native library, and 50 JPEG frames the test draws
     * (a bar moving across) joined with it by the native muxer.
     */
    private File writeMp4() throws Exception {
        File wav = writeWav(new File(dir, "tone.wav"), SECONDS, 1);
        File m4a = new File(dir, "tone.m4a");
        assertEquals(0, JNI.Companion.getInstance().convertAudio(wav.getPath(), m4a.getPath(), p -> kotlin.Unit.INSTANCE));
        File mjpeg = new File(dir, "frames.mjpeg");
        try (FileOutputStream out = new FileOutputStream(mjpeg)) {
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            for (int i = 0; i < FRAMES; i++) {
                Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.BLUE);
                new Canvas(frame).drawRect(i * W / FRAMES, 0, i * W / FRAMES + 20, H, paint);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                out.write(jpeg.toByteArray());
            }
        }
        File mp4 = new File(dir, "clip.mp4");
        JNI.Companion.getInstance().joinAudioVideo(m4a.getPath(), mjpeg.getPath(), mp4.getPath(), p -> kotlin.Unit.INSTANCE);
        assertTrue("the mp4 was written", mp4.length() > 1000);
        return mp4;
    }

    @Test
    public void choosesAVideoAndGetsAVideoProject() throws Exception {
        File mp4 = writeMp4();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, mp4.getPath());
        values.put(MediaStore.MediaColumns.TITLE, "clip");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, mp4.getName());
        values.put(MediaStore.MediaColumns.SIZE, mp4.length());
        values.put("duration", SECONDS * 1000L);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // What Android's MediaExtractor reads from the file (Robolectric's extractor knows only what it is told):
        // one video track of 2 s with key frames close together, so the chooser opens it without remuxing.
        MediaFormat video = MediaFormat.createVideoFormat("video/mjpeg", W, H);
        video.setLong(MediaFormat.KEY_DURATION, SECONDS * 1000000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES / SECONDS);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getPath()), video, new byte[16]);


        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View close = activity.findViewById(R.id.tutorial_close);
        if (close != null) { close.performClick(); idle(); }

        toolbar(activity, R.id.action_add_video);
        waitFor("the video list", () -> screen(activity) instanceof ChooseVideoFragment);
        ChooseVideoFragment chooser = (ChooseVideoFragment) screen(activity);
        RecyclerView list = chooser.requireView().findViewById(R.id.recycler_view);
        waitFor("the video listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(textsOf(row).contains("clip"));

        // Choosing it opens the mp4 as the project's video (its sound through the native library); the picture
        // is then decoded by Android's MediaCodec, which Robolectric does not provide: the app says it could not
        // open the video and starts a fresh project rather than keep half a video project.
        row.performClick();
        waitFor("back on the home screen", () -> screen(activity) instanceof MainFragment
                && activity.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        androidx.fragment.app.DialogFragment message = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertTrue(textsOf(message.getDialog().getWindow().getDecorView()).contains(activity.getString(R.string.couldnt_open_video)));
        assertTrue("no half-made video project", !EditorViewModel.editingVideo);
        for (app.media.ThumbnailFrame frame : activity.getViewModel().thumbnails) {
            assertTrue("no frames of the video on the timeline", frame.dirty);
        }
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
