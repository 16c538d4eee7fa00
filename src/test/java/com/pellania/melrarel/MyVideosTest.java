/*
 * Drives the My videos screen against a fake MediaStore. Each test seeds video rows in several
 * folders and in the internal table, starts the app and opens the screen from the drawer. It then
 * works through the fragment's own handlers: the show-all toggle, a row tap that plays, and the
 * row menu's share, rename and delete. Row menu actions read contextPosition, so the position is
 * set before each onMenuItemClick. Rename and delete wait for a system request that consent
 * answers, and every list check waits with a timeout because the list loads asynchronously.
 */
package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.fragments.MyVideosFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaItem2;

/** My videos lists the app's videos or all videos, shares, renames and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    /**
     * The same eight bytes are written for every video; only names, folders and metadata tell the
     * rows apart.
     */
    private final byte[] content = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'};
    private Application app;
    /**
     * Installed afresh before each test; its requested and requestMethod fields are how consent
     * sees that the app asked the system for permission.
     */
    private FakeMediaStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = FakeMediaStore.install();
        EditorFixture.grantMediaPermissions();
    }

    /**
     * Reads the adapter's submitted list, so a title shows up only once the list has been
     * submitted. MediaStore rows come without the extension ("First song"), while the app's own
     * files keep it ("Own two.mp4").
     */
    private static List<String> titles(MyVideosFragment f) {
        List<String> t = new ArrayList<>();
        for (MediaItem2 item : f.adapter.getCurrentList()) t.add(item.title);
        return t;
    }

    @Test
    public void listsSharesRenamesAndDeletes() throws Exception {
        // Two videos sit in the app's own folder; the camera clip and the internal-storage clip
        // appear only with show all, so the waits expect 2 and then 4.
        store.addVideo("Movies/Video Lyrics/", "First song.mp4", content);
        Uri second = store.addVideo("Movies/Video Lyrics/", "Second song.mp4", content);
        store.addVideo("DCIM/Camera/", "Holiday.mp4", content);
        Uri phone = store.addVideo(android.provider.MediaStore.Video.Media.INTERNAL_CONTENT_URI, "Movies/", "Phone clip.mp4", content);

        MainActivity activity = EditorFixture.start();
        MyVideosFragment videos = openMyVideos(activity);
        TestMedia.waitFor("the app's videos", 10000, () -> videos.adapter.getItemCount() == 2);
        assertTrue(titles(videos).contains("First song") && titles(videos).contains("Second song"));

        // "Show all": every video on the device.
        videos.onOptionsItemSelected(new RoboMenuItem(R.id.show_all_show_created));
        TestMedia.waitFor("all videos", 10000, () -> videos.adapter.getItemCount() == 4);
        assertTrue(titles(videos).contains("Holiday"));
        // A video on the phone's internal storage is renamed in its own table.
        android.view.View renameClip = openRename(activity, videos, "Phone clip");
        findEditText(renameClip).setText("Renamed clip");
        renameClip.findViewById(R.id.rename).performClick();
        // Without an answer to the write request the display name never changes, and the wait
        // below would time out.
        consent(activity, store);
        TestMedia.waitFor("the renamed clip", 10000, () -> displayName(phone).equals("Renamed clip.mp4"));
        // Selecting the same item again switches back to the app's own videos, hence the wait for
        // 2.
        videos.onOptionsItemSelected(new RoboMenuItem(R.id.show_all_show_created));
        TestMedia.waitFor("the app's videos again", 10000, () -> videos.adapter.getItemCount() == 2);

        // A tap on the row plays the video in the player app: the video's MediaStore Uri.
        row(videos, titles(videos).indexOf("Second song")).findViewById(R.id.root).performClick();
        // getNextStartedActivity removes the intent it returns, so each check reads the intent its
        // own action started.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(second, play.getData());

        // Share from the row's menu: a send intent carrying the video's Uri.
        videos.contextPosition = titles(videos).indexOf("Second song");
        videos.onMenuItemClick(new RoboMenuItem(R.id.action_share_video));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(second, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Rename: the dialog, the system's write consent, then the new name in the list and in MediaStore.
        android.view.View dialog = openRename(activity, videos, "Second song");
        android.widget.EditText name = findEditText(dialog);
        // An empty name has to leave an error on the field instead of going ahead with the rename.
        name.setText("");
        dialog.findViewById(R.id.rename).performClick();
        assertTrue("an empty name is refused: " + name.getError(), name.getError() != null);
        name.setText("Renamed song");
        dialog.findViewById(R.id.rename).performClick();
        consent(activity, store);
        // The list shows the new title without the extension, while the MediaStore row holds the
        // full file name.
        TestMedia.waitFor("the renamed video", 10000, () -> titles(videos).contains("Renamed song"));
        assertEquals("Renamed song.mp4", displayName(second));

        // Delete: the system's delete consent; one video is left.
        videos.contextPosition = titles(videos).indexOf("First song");
        videos.onMenuItemClick(new RoboMenuItem(R.id.action_delete_video));
        consent(activity, store);
        TestMedia.waitFor("one video left", 10000, () -> videos.adapter.getItemCount() == 1);
        assertEquals("Renamed song", titles(videos).get(0));
    }

    /** Deleting one selected video (one of the app's own files, no MediaStore row) leaves every other video. */
    @Test
    public void deletingOneSelectedVideoLeavesTheOthers() throws Exception {
        // One MediaStore video plus two files in the app's external my_videos folder gives a list
        // of 3.
        Uri song = store.addVideo("Movies/Video Lyrics/", "Song.mp4", content);
        File own = new File(app.getExternalFilesDir(null), "my_videos");
        own.mkdirs();
        File one = new File(own, "Own one.mp4"), two = new File(own, "Own two.mp4");
        for (File f : new File[]{one, two}) {
            java.nio.file.Files.write(f.toPath(), content);
            // Registers metadata for these exact paths so that a METADATA_KEY_HAS_VIDEO lookup on
            // them answers yes.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getPath()), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        }

        MainActivity activity = EditorFixture.start();
        MyVideosFragment videos = openMyVideos(activity);
        TestMedia.waitFor("the app's videos", 10000, () -> videos.adapter.getItemCount() == 3);
        // A video of the app's own plays through the app's FileProvider.
        row(videos, titles(videos).indexOf("Own two.mp4")).findViewById(R.id.root).performClick();
        // The space in the file name is percent-encoded in the provider Uri as %20.
        assertEquals("content://com.pellania.melrarel.fileprovider/my_videos/Own%20two.mp4",
                String.valueOf(shadowOf(activity).getNextStartedActivity().getData()));

        // Select, tick "Own one", trash, and confirm.
        videos.onOptionsItemSelected(new RoboMenuItem(R.id.action_enable_multi_select));
        // With multi-select on, the same row click that played a video above is expected to tick
        // the row instead.
        row(videos, titles(videos).indexOf("Own one.mp4")).findViewById(R.id.root).performClick();
        videos.onOptionsItemSelected(new RoboMenuItem(R.id.action_trash));
        // Own files are checked on disk: the ticked one is gone, while the unticked one and the
        // MediaStore song's file remain.
        ProjectsTest.clickConfirm(activity, R.id.ok);
        assertFalse(one.exists());
        assertTrue("the unselected video stays", two.exists());
        assertTrue(store.fileOf(song).exists());
    }

    /** The rename dialog of the row with the title, opened from the row's menu. */
    private static android.view.View openRename(MainActivity activity, MyVideosFragment videos, String title) throws Exception {
        // indexOf gives -1 for a missing title, so the title must already be in the current list.
        videos.contextPosition = titles(videos).indexOf(title);
        videos.onMenuItemClick(new RoboMenuItem(R.id.action_rename_video));
        // The dialog's view exists only after its fragment transaction runs, hence the wait for
        // the RenameVideo tag.
        TestMedia.waitFor("the rename dialog", 5000, () -> activity.getSupportFragmentManager().findFragmentByTag("RenameVideo") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("RenameVideo").requireView();
    }

    /** The MediaStore row's file name. */
    private String displayName(Uri row) {
        // Only _display_name is projected; moveToFirst fails the test if the row no longer exists.
        try (android.database.Cursor c = app.getContentResolver().query(row, new String[]{"_display_name"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    /** My videos, opened from the drawer. */
    private static MyVideosFragment openMyVideos(MainActivity activity) throws Exception {
        EditorFixture.drawer(activity, R.id.nav_my_videos);
        TestMedia.waitFor("My videos", 5000, () -> activity.currentFragment instanceof MyVideosFragment);
        return (MyVideosFragment) activity.currentFragment;
    }

    /** The list's row at the position, laid out. */
    private static android.view.View row(MyVideosFragment videos, int position) {
        // A holder exists only for laid-out rows, so the list is laid out first; otherwise
        // findViewHolderForAdapterPosition could return null.
        RecyclerView list = videos.requireView().findViewById(R.id.recycler_view);
        AddPicturesTest.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null if there is
     * none.
     */
    private static android.widget.EditText findEditText(android.view.View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The user accepts the system's MediaStore request; for a delete request the system deletes the rows. */
    private static void consent(MainActivity activity, FakeMediaStore store) throws Exception {
        // Waits until the fake store records a request, then takes the activity-for-result that
        // the app started for it.
        TestMedia.waitFor("the MediaStore request", 5000, () -> store.requested != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // For a delete, the test removes each requested row itself, as the system would after
        // consent; a write request needs no extra step here.
        if (store.requestMethod.contains("delete")) {
            for (Uri uri : store.requested) RuntimeEnvironment.getApplication().getContentResolver().delete(uri, null, null);
        }
        // Cleared before RESULT_OK is delivered, so the next consent waits for a fresh request.
        store.requested = null;
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
    }
}
