/*
 * Robolectric tests that drive the editor through its quick-menu text panel. Each test builds a
 * project with EditorFixture (song, lyrics, line times) and opens the panel from qm_edit. It then
 * clicks panel buttons, the fonts list and dialogs, idling the main looper after each click so
 * posted work lands before the asserts. The asserts check the view model's SubtitleStyle and
 * subtitles, font files on disk, or the pixels of the preview bitmap. The first test walks through
 * capitals, font, size, outline, bold and text colour; the second adds a custom font from a picked
 * file and then deletes it.
 */
package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FontAdapter;
import adapters.FontItem;
import app.dialog.ColorPickerDialog;
import app.media.SubtitleStyle;
import app.soundtrack.SubtitleData;
import app.soundtrack.EditTextPanel;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.RulerDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The quick menu's text panel styles the subtitles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview is checked by its pixels
public class StyleSubtitlesTest {

    /**
     * Copies the whole bitmap into one array, with a stride equal to the width, so before and
     * after snapshots can be searched for an exact ARGB value.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** The newest fonts list (an older one may still be fading out). */
    private static RecyclerView newestFontsList(MainFragment home) {
        android.view.ViewGroup root = (android.view.ViewGroup) home.requireView();
        // Scans the children from last to first, so the most recently added list wins over one
        // still on screen.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View v = root.getChildAt(i);
            // Only a view with the fonts-list id and an adapter counts; a list without an adapter
            // is skipped.
            if (v.getId() == R.id.rv_fonts && ((RecyclerView) v).getAdapter() != null) return (RecyclerView) v;
        }
        return null;
    }

    private static RecyclerView fontsList(MainFragment home) {
        // waitFor returns nothing, so once the condition holds the list is looked up again.
        TestMedia.waitFor("the fonts list", () -> newestFontsList(home) != null);
        RecyclerView rv = newestFontsList(home);
        // A fixed 480x900 measure and layout makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition can return holders for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 900);
        return rv;
    }

    private static ColorPickerDialog colorDialog(MainActivity activity) {
        // Lets the dialog's fragment transaction commit before the fragment is looked up by its
        // "ColorPicker" tag.
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("ColorPicker");
        assertTrue("colour dialog shown", f instanceof ColorPickerDialog);
        return (ColorPickerDialog) f;
    }

    @Test
    public void stylesTheSubtitlesFromTheTextPanel() throws Exception {
        MainActivity activity = EditorFixture.start();
        EditorFixture.loadSong(activity, 4f);
        EditorFixture.enterLyrics(activity, "first line\nsecond line");
        EditorFixture.timeLines(activity, 0.5f, 1.5f, 2f, 3f);
        // Seeks to 1 s, inside the first line's 0.5 to 1.5 s span.
        EditorFixture.home(activity).getPlayer().seekTo(1f, true, true);
        MainFragment home = EditorFixture.home(activity);
        SubtitleStyle style = activity.getViewModel().subtitleStyle;
        assertFalse(activity.getViewModel().subtitles.isEmpty());

        // Quick menu: edit the text.
        home.requireView().findViewById(R.id.qm_edit).performClick();
        ShadowLooper.idleMainLooper();
        EditTextPanel panel = home.findWaveformPanel();
        assertNotNull("text panel open", panel);
        Bitmap preview = activity.thumbBitmap;
        assertNotNull(preview);
        // Snapshot taken before any style change; each colour check below needs the picked colour
        // absent here and present in the redrawn preview.
        int[] before = pixels(preview);

        // Capitals (SubtitleStyle.bold) before any font is chosen: the lines are laid out in capital letters.
        panel.getEditCapitalLetters().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(style.bold);
        // The first subtitle's wrapped lines are joined with single spaces, so "first line" laid
        // out in capitals reads "FIRST LINE".
        assertEquals("FIRST LINE", String.join(" ", activity.getViewModel().subtitles.get(0).wrappedLines));

        // Another built-in font.
        panel.getEditFont().performClick();
        RecyclerView rv = fontsList(home);
        FontAdapter adapter = (FontAdapter) rv.getAdapter();
        int serif = -1;
        // The last row named builtInFonts[1] wins; serif > 0 also requires that the row is not the
        // list's first item.
        for (int i = 0; i < adapter.items.size(); i++) if (adapter.items.get(i).name.equals(MainActivity.builtInFonts[1])) serif = i;
        assertTrue(serif > 0);
        // The holder exists only because fontsList laid the rows out.
        rv.findViewHolderForAdapterPosition(serif).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.builtInFonts[1], style.fontName);

        // Size on the ruler (mode 3: text scale), then outline width (mode 1) and the outline's colour from its button.
        panel.getEditSize().performClick();
        ShadowLooper.idleMainLooper();
        RulerDecimal ruler = home.requireView().findViewById(R.id.ruler);
        // The 0.05 tolerance on the next assert allows for where the tap lands on the ruler.
        EditorFixture.tapRuler(ruler, 2.5f);
        ShadowLooper.idleMainLooper();
        assertEquals(2.5f, style.textScale, 0.05f);
        panel.getEditShadow().performClick();
        ShadowLooper.idleMainLooper();
        // The ruler is fetched again after the panel switches to outline mode, instead of reusing
        // the earlier reference.
        ruler = home.requireView().findViewById(R.id.ruler);
        EditorFixture.tapRuler(ruler, 8f);
        ShadowLooper.idleMainLooper();
        assertEquals(8, style.getOutlineWidth());
        ((View) ruler.getParent()).findViewById(R.id.color_picker).performClick();
        // The colour button beside the ruler opens the same colour dialog; its rename button is
        // the one that applies the pick.
        ColorPickerDialog outline = colorDialog(activity);
        ((ColorPicker) outline.requireView().findViewById(R.id.picker)).setColor(0xFF00FFFF);
        ((Button) outline.requireView().findViewById(R.id.rename)).performClick();
        ShadowLooper.idleMainLooper();
        // The outline colour must not occur in the first snapshot and must occur somewhere in the
        // current preview.
        assertTrue("the preview draws the outline in its colour", Arrays.stream(before).noneMatch(p -> p == 0xFF00FFFF)
                && Arrays.stream(pixels(activity.thumbBitmap)).anyMatch(p -> p == 0xFF00FFFF));

        // Bold: the flag the renderer draws fake bold from (SubtitleStyle.underline).
        boolean wasBold = style.underline;
        panel.getEditBold().performClick();
        ShadowLooper.idleMainLooper();
        // One click flips the flag, so the expected value is the negation of whatever it was.
        assertEquals(!wasBold, style.underline);

        // Text colour from the colour dialog.
        int oldColor = style.textColor;
        panel.getEditColor().performClick();
        ColorPickerDialog dialog = colorDialog(activity);
        ColorPicker picker = dialog.requireView().findViewById(R.id.picker);
        picker.setColor(0xFFFF0000);
        ((Button) dialog.requireView().findViewById(R.id.rename)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFFFF0000, style.textColor);
        assertNotEquals(oldColor, style.textColor);
        // Applying a colour also records it in the activity's colour history.
        assertTrue("recent colours hold the colour", activity.getColorHistory().getColors().contains(0xFFFF0000));
        assertTrue("the preview is redrawn in the picked colour", Arrays.stream(before).noneMatch(p -> p == 0xFFFF0000)
                && Arrays.stream(pixels(activity.thumbBitmap)).anyMatch(p -> p == 0xFFFF0000));

        // The recent-colours row shows it the next time; cancelling keeps the colour.
        panel.getEditColor().performClick();
        dialog = colorDialog(activity);
        // The recent-colours row inside the reopened dialog must already list the red applied
        // above.
        RecentColors recent = dialog.requireView().findViewById(R.id.rc_container);
        assertTrue(recent.getColors().contains(0xFFFF0000));
        picker = dialog.requireView().findViewById(R.id.picker);
        picker.setColor(0xFF00FF00);
        ((Button) dialog.requireView().findViewById(R.id.cancel)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFFFF0000, style.textColor);

    }

    @Test
    public void addsAFontFileAndDeletesIt() throws Exception {
        MainActivity activity = EditorFixture.start();
        EditorFixture.loadSong(activity, 3f);
        EditorFixture.enterLyrics(activity, "only line");
        EditorFixture.timeLines(activity, 0.5f, 1.5f);
        MainFragment home = EditorFixture.home(activity);
        home.requireView().findViewById(R.id.qm_edit).performClick();
        ShadowLooper.idleMainLooper();
        EditTextPanel panel = home.findWaveformPanel();
        panel.getEditFont().performClick();
        RecyclerView rv = fontsList(home);
        // The last adapter position is the add-font row, so count - 1 is clicked below.
        int count = rv.getAdapter().getItemCount();

        // The last row adds a font: the system picker answers with a font file.
        File font = new File(activity.getCacheDir(), "MyFont.ttf");
        // Copies a DejaVu font from the host machine into the app cache; the test needs that file
        // to exist there.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), font.toPath());
        rv.findViewHolderForAdapterPosition(count - 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent picked = new Intent().setData(Uri.fromFile(font));
        // Hands the picker's answer straight to the fragment, using home.dropCount as the request
        // code.
        home.onActivityResult(home.dropCount, Activity.RESULT_OK, picked);
        // The added font is expected as a copy under the app's files/fonts directory, keeping its
        // file name.
        File added = new File(new File(activity.getFilesDir(), "fonts"), "MyFont.ttf");
        TestMedia.waitFor("the font added", added::exists);
        // The file can exist before a list showing it is attached, so the newest list is polled
        // separately.
        TestMedia.waitFor("the font listed", () -> {
            RecyclerView list = newestFontsList(home);
            if (list == null) return false;
            for (FontItem item : ((FontAdapter) list.getAdapter()).items) if (item.name.equals("MyFont.ttf")) return true;
            return false;
        });
        // Fetched and laid out again so the row holder for the new font can be found.
        rv = fontsList(home);
        FontAdapter adapter = (FontAdapter) rv.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.items.size(); i++) if (adapter.items.get(i).name.equals("MyFont.ttf")) row = i;
        // The row must exist and be flagged custom, so that it has a delete button.
        assertTrue("font listed", row >= 0 && adapter.items.get(row).custom);

        // Its delete button asks, the user confirms.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(row);
        ((adapters.FontViewHolder) holder).deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        // Deleting does nothing until the confirm dialog, found by its "ConfirmDialog" tag, is
        // answered.
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        assertNotNull("delete asks first", confirm);
        confirm.requireView().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(added.exists());
        // Checks the adapter taken before the delete, so the removal must show in that same items
        // list.
        for (FontItem item : adapter.items) assertNotEquals("MyFont.ttf", item.name);
    }
}
