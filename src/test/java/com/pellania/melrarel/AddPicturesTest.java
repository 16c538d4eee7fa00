/*
 * Drives the editor under Robolectric, from the gallery picker to the timeline strip. PNG files
 * are registered in the images table through the content resolver, and the activity is started
 * with a generated WAV song. The test picks two of three pictures, then checks order, start times
 * and durations as the frames are swapped, retimed, resized, deleted, and given a scale type and a
 * video ratio. Each step acts through the real views or the item-touch callback, then reads the
 * view model's thumbnails list. The frames read after the swap are kept as references, and later
 * steps expect those same objects to change in place.
 */
package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.waitFor;
import static com.pellania.melrarel.TestMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.fragments.ImagePickerFragment;
import com.pellania.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.media.ThumbnailFrame;

/** Pictures from the gallery onto the timeline, and arranging them there. */
@RunWith(RobolectricTestRunner.class)
public class AddPicturesTest {
    /**
     * Folder for every file this test writes; it is set before each test, so the helpers below can
     * write into it.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = EditorFixture.mediaDevice();
    }

    /**
     * Writes a one-colour PNG into dir and inserts a row for it (path, title, display name, MIME
     * type) in the external images table, which is where the picker's three items come from. The
     * returned file is not used by the test; only the row matters.
     */
    private File writePng(String name, int color) throws IOException {
        File file = EditorFixture.writePng(dir, name + ".png", color);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The home screen with a song loaded (the images need one) and the tutorial closed. */
    static MainActivity startWithSong(File dir) throws Exception {
        // The fixture starts the activity and a WAV song from dir is set as the audio path; the
        // frames' durations are later checked against this song's length.
        MainActivity activity = EditorFixture.start();
        idle(200);
        activity.setAudioPath(EditorFixture.writeWav(new File(dir, "song.wav"), 3, 1).getPath());
        idle(200);
        // Stops here if no audio editor was made, since the picture steps below need a loaded
        // song.
        assertNotNull("the song is loaded", activity.getViewModel().audioEditor);
        return activity;
    }

    /** The screen the nav host shows. */
    static androidx.fragment.app.Fragment screen(MainActivity activity) {
        // The primary navigation fragment of the nav host's child manager is the destination on
        // screen; it may be null right after a navigation, and the callers' instanceof checks are
        // simply false then.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** A home toolbar item, as the menu hands it to the home screen. */
    static void toolbar(MainActivity activity, int id) {
        // The idle after the fixture's toolbar call gives the screen change the item starts time
        // to happen before the caller looks.
        EditorFixture.toolbar(activity, id);
        idle(200);
    }

    /**
     * Only the file name is compared, because the frames' paths point at copies inside the
     * project.
     */
    private static String nameOf(ThumbnailFrame frame) {
        return new File(frame.path).getName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture menu's texts are checked in its pixels
    public void picksTwoPicturesAndArrangesThemOnTheTimeline() throws Exception {
        // Three distinct colours, so each frame's file name tells which picture it holds.
        writePng("red", Color.RED);
        writePng("green", Color.GREEN);
        writePng("blue", Color.BLUE);
        MainActivity activity = startWithSong(dir);

        // Toolbar: add images.
        toolbar(activity, R.id.action_add_images);
        // The picker is reached through a navigation, so the test waits for it and then for the
        // adapter's three rows instead of reading at once.
        waitFor("the picker", () -> screen(activity) instanceof ImagePickerFragment);
        ImagePickerFragment picker = (ImagePickerFragment) screen(activity);
        waitFor("three pictures", () -> picker.imageAdapter.getItemCount() == 3);
        // The grid is measured and laid out by hand at 1080x1920 so that rows get view holders
        // that can be clicked.
        RecyclerView grid = picker.requireView().findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Accepting with nothing selected changes nothing.
        picker.requireView().findViewById(R.id.fab_ok).performClick();
        idle(200);
        assertEquals(0, activity.getViewModel().thumbnails.size());

        // Newest first: blue, green, red. Select blue and red; the title counts them.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_container).performClick();
        // Position 2 holds the oldest picture, red; green at position 1 stays unselected.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.grid_container).performClick();
        idle(200);
        // The activity title is the selected_wildcard string formatted with the count of selected
        // pictures, 2 here.
        assertEquals(activity.getString(R.string.selected_wildcard, 2), String.valueOf(activity.getTitle()));
        picker.requireView().findViewById(R.id.fab_ok).performClick();
        // Waits for both conditions, so the code below finds two frames and a MainFragment to cast
        // to.
        waitFor("two frames on the timeline", () -> activity.getViewModel().thumbnails.size() == 2
                && screen(activity) instanceof MainFragment);

        // A copy of the list, so later edits to the view model's list don't shift the frames
        // compared here.
        List<ThumbnailFrame> frames = new ArrayList<>(activity.getViewModel().thumbnails);
        assertTrue(nameOf(frames.get(0)), nameOf(frames.get(0)).startsWith("blue"));
        assertTrue(nameOf(frames.get(1)), nameOf(frames.get(1)).startsWith("red"));
        // The frame's folder ends in currProj/images, so the picture was copied into the project
        // rather than used from dir.
        assertTrue("copied into the project", new File(frames.get(0).path).getParent().endsWith("currProj/images"));
        // Both pictures get the same nonzero share; their sum, song, is the length the frames must
        // fill in the later checks.
        assertEquals(frames.get(0).getDuration(), frames.get(1).getDuration(), 0.001f);
        assertTrue(frames.get(0).getDuration() > 0);
        float song = frames.get(0).getDuration() + frames.get(1).getDuration();

        // Drag the second picture over the first: they swap.
        MainFragment home = (MainFragment) screen(activity);
        RecyclerView strip = home.getMainPanel().rvThumbnails;
        layOut(strip);
        assertEquals(2, strip.getAdapter().getItemCount());
        // onMove is called directly on a callback built over the adapter, with the holders at 1
        // and 0, as a drag from the second place to the first would call it.
        new app.media.ItemTouchCallback(home.thumbnailsAdapter).onMove(strip,
                strip.findViewHolderForAdapterPosition(1), strip.findViewHolderForAdapterPosition(0));
        idle(200);
        // Read again by position after the swap; every later step checks these two objects, so
        // edits must update them in place.
        ThumbnailFrame red = activity.getViewModel().thumbnails.get(0);
        ThumbnailFrame blue = activity.getViewModel().thumbnails.get(1);
        assertTrue(nameOf(red), nameOf(red).startsWith("red"));
        assertTrue(nameOf(blue), nameOf(blue).startsWith("blue"));
        // Starts follow the new order: red at 0, blue exactly where red ends.
        assertEquals(0f, red.getStart(), 0.001f);
        assertEquals(red.getDuration(), blue.getStart(), 0.001f);

        // Tap the first frame: a duration that is not a number ("2.") changes nothing.
        float redBefore = red.getDuration();
        // Laid out again before each tap so that a holder exists at the position being clicked.
        layOut(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(200);
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ThumbnailMenu");
        // The menu is found by its fragment tag; it must be shown before its fields can be used.
        assertNotNull("the thumbnail menu", menu);
        // Each option's whole text inside its button, and room to type a duration.
        EditorFixture.assertTextsShow(menu.requireView().findViewById(R.id.tm_video_ratio), menu.requireView().findViewById(R.id.tm_resize),
                menu.requireView().findViewById(R.id.tm_delete_thumb), menu.requireView().findViewById(R.id.tm_delete_all_thumbs));
        android.widget.EditText field = menu.requireView().findViewById(R.id.tm_duration);
        // Text room inside the field, its width minus both total paddings, must exceed the width
        // of "10.25" in the field's own paint.
        assertTrue(field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight() > field.getPaint().measureText("10.25"));
        ((android.widget.EditText) menu.requireView().findViewById(R.id.tm_duration)).setText("2.");
        menu.requireView().findViewById(R.id.tm_ok).performClick();
        idle(200);
        // Same length as before and still two frames: the refused text changed neither.
        assertEquals(redBefore, red.getDuration(), 0.001f);
        assertEquals(2, activity.getViewModel().thumbnails.size());

        // Its menu again: a duration of 1 s; the other frame takes the rest of the song.
        layOut(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(200);
        menu = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailMenu");
        ((android.widget.EditText) menu.requireView().findViewById(R.id.tm_duration)).setText("1.0");
        menu.requireView().findViewById(R.id.tm_ok).performClick();
        idle(200);
        // Worked numbers: red lasts 1.0 s, blue starts at 1.0 s and lasts song − 1.0 s, within
        // 0.05 s.
        assertEquals(1.0f, red.getDuration(), 0.01f);
        assertEquals(1.0f, blue.getStart(), 0.01f);
        assertEquals(song - 1.0f, blue.getDuration(), 0.05f);

        // Its menu's "resize": the pictures' edges get handles; dragging the first one's end edge to the right
        // lengthens it, and the second one starts later and shortens.
        menu(activity, strip, 0).findViewById(R.id.tm_resize).performClick();
        // Resize mode is set from the menu of the frame at position 0, fetched by the menu helper
        // below.
        idle(200);
        layOut(strip);
        View cell = strip.findViewHolderForAdapterPosition(0).itemView;
        // The end handle is read from the cell's ThumbnailBgConstraintLayout; resize mode must
        // have turned it on before the drag can grab it.
        assertTrue("end handle shown", ((com.pellania.myviews.ThumbnailBgConstraintLayout) cell.findViewById(R.id.thumb_bg)).getDrawEndResizer());
        // The drag starts 4 px inside the cell's right edge, halfway down, and moves right by
        // secondsToPx(1.8f) pixels.
        float edge = cell.getRight() - 4, y = cell.getTop() + cell.getHeight() / 2f;
        EditorFixture.drag(strip, edge, y, edge + activity.getViewModel().secondsToPx(1.8f), y);
        // Only more than 1.3 s is required, not the 1.0 + 1.8 = 2.8 s that the drag distance
        // spans.
        assertTrue("lengthened to " + red.getDuration(), red.getDuration() > 1.3f);
        // Blue still starts where red ends and takes the rest of the song.
        assertEquals(red.getDuration(), blue.getStart(), 0.01f);
        assertEquals(song - red.getDuration(), blue.getDuration(), 0.05f);

        // The second frame's menu deletes it; the first fills the song.
        layOut(strip);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(200);
        menu = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailMenu");
        menu.requireView().findViewById(R.id.tm_delete_thumb).performClick();
        idle(200);
        // One frame left, the same object as red, now as long as the whole song.
        assertEquals(1, activity.getViewModel().thumbnails.size());
        assertEquals(red, activity.getViewModel().thumbnails.get(0));
        assertEquals(song, red.getDuration(), 0.05f);

        // The scale-type dialog (from the menu's video ratio): "center crop" is how the picture fills the frame.
        int before = red.getScaleType();
        // The current scale type, read so the dialog can be told to pick a different one.
        layOut(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(200);
        menu = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailMenu");
        menu.requireView().findViewById(R.id.tm_video_ratio).performClick();
        idle(200);
        androidx.fragment.app.DialogFragment ratio = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("VideoRatio");
        assertNotNull("the scale-type dialog", ratio);
        // Picks a type that differs from the current one: 1 turns into 0 and any other value into
        // 1, so the dialog's choice is always a change.
        int wanted = before == 1 ? 0 : 1;
        // center_crop gives type 1 and center_inside type 0, as the assertion below checks.
        ratio.requireView().findViewById(wanted == 1 ? R.id.center_crop : R.id.center_inside).performClick();
        ratio.requireView().findViewById(R.id.ok_button).performClick();
        idle(200);
        assertEquals(wanted, red.getScaleType());

        // The video ratio: a portrait one turns the frame 720x1280, a landscape one turns it back to 1280x720.
        for (int[] pick : new int[][] {{R.id.center_crop_ver, 720, 1280}, {R.id.center_crop, 1280, 720}}) {
            // Each pair is the ratio button, then the width and height activity.thumbBitmap must
            // take; portrait comes first, so the landscape pass proves the change goes back.
            menu(activity, strip, 0).findViewById(R.id.tm_video_ratio).performClick();
            idle(200);
            View dialog = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoRatio")).requireView();
            dialog.findViewById(pick[0]).performClick();
            dialog.findViewById(R.id.ok_button).performClick();
            idle(200);
            assertEquals(pick[1], activity.thumbBitmap.getWidth());
            assertEquals(pick[2], activity.thumbBitmap.getHeight());
        }
    }

    /** A tap on the strip's picture at this position: the view of the picture's menu. */
    private static View menu(MainActivity activity, RecyclerView strip, int position) {
        // Lays out the strip, taps the row and returns the root view of the dialog tagged
        // ThumbnailMenu; with no menu shown, requireView is called on null and throws a
        // NullPointerException.
        layOut(strip);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(200);
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailMenu")).requireView();
    }

    /**
     * Measures at exactly 1080 px wide and at the current height, or 200 px when the view has none
     * yet. It is then laid out from its current left and top, so a strip of height 0 at (0, 0)
     * ends up at 1080x200.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight() > 0 ? view.getHeight() : 200, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + 1080, view.getTop() + view.getMeasuredHeight());
    }
}
