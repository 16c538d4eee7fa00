package com.pellania.melrarel;

import static com.pellania.melrarel.ProjectsTest.*;
import static com.pellania.melrarel.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.pellania.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/**
 * The editor's session is autosaved when the app stops and comes back at the next start, with the picture at its
 * playhead shown; save-as wants a title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the restored preview is checked by its pixels
public class AutosaveTest {
    @Before
    public void freshInstall() throws Exception {
        new ProjectsTest().freshInstall();
    }

    @Test
    public void autosavedSessionComesBackAndSaveAsWantsATitle() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> first = EditorFixture.startController();
        MainActivity activity = first.get();
        buildProject(activity, "kept line", "other line");

        // "Save as" with an empty title: the field says it is empty and nothing is saved.
        saveAs(activity, "  ");
        DialogFragment d = dialog(activity, "SaveAsDialog");
        assertTrue(d.isAdded());
        assertEquals(activity.getString(R.string.empty_field),
                String.valueOf(((EditText) d.getDialog().findViewById(R.id.title_input)).getError()));
        assertNull(activity.getViewModel().projectInfo);
        d.getDialog().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();

        // Leaving the app (the playhead in the first, red picture) autosaves the session; the next start brings it
        // back and shows that picture at once.
        seek(activity, 0.5f);
        File session = new File(activity.getFilesDir(), "currProj/session.txt");
        session.delete();
        first.pause().stop();
        waitFor("the session file", () -> session.length() > 0);
        first.destroy();
        org.robolectric.android.controller.ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity again = second.get();
        waitFor("the restored session", () -> again.currentFragment instanceof MainFragment
                && again.getViewModel().getSoundTrack() != null && again.getViewModel().subtitles.size() == 2
                && !again.isPleaseWaitVisible());
        assertEquals(List.of("kept line", "other line"), subtitleTexts(again));
        assertEquals(2, again.getViewModel().thumbnails.size());
        waitFor("the picture at the playhead", 5000, () -> again.thumbBitmap.getPixel(640, 180) == Color.RED);

        // Turning the screen (the activity made again, its view model kept) leaves the lines and pictures as they are.
        second.recreate();
        MainActivity turned = second.get();
        waitFor("the screen turned", () -> turned.currentFragment instanceof MainFragment && turned.currentFragment.getView() != null
                && !turned.isPleaseWaitVisible());
        TestMedia.idle(500);
        assertEquals(List.of("kept line", "other line"), subtitleTexts(turned));
        assertEquals(2, turned.getViewModel().thumbnails.size());
        second.pause().stop().destroy();
    }
}
