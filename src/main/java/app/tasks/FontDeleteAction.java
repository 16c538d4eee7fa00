/*
 * Runs one of two zero-argument callbacks, chosen by mode. Mode 0 asks the video-choosing
 * fragment's activity for video read permission, using position as the request code. Any other
 * mode deletes the font at position: it removes the file from the app's fonts folder, then drops
 * the item from the adapter's list and shifts the remembered selection.
 */
package app.tasks;

import android.content.Context;
import android.os.Build;

import adapters.FontAdapter;
import adapters.FontItem;
import com.pellania.fragments.ChooseVideoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FontDeleteAction extends Lambda<Unit> implements Function0<Unit> {

    /**
     * Picks the branch in invoke; target must be a ChooseVideoFragment for mode 0 and a
     * FontAdapter for any other mode, or the cast there throws.
     */
    public final int mode;

    public final Object target;

    /**
     * In mode 0 this is the permission request code; otherwise it is the font's index in the
     * adapter's items.
     */
    public final int position;

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                ((ChooseVideoFragment) this.target).mainActivity().requestPermission(this.position, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE");
                return Unit.INSTANCE;
            default:
                int index = this.position;
                FontAdapter fontAdapter = (FontAdapter) this.target;
                String fontName = ((FontItem) fontAdapter.items.get(index)).name;
                Context context = fontAdapter.fragment.requireContext();
                File filesDir = context.getFilesDir();
                File fontsDir = new File(filesDir, "fonts");
                // The folder is created if absent; the result of the file delete below is ignored,
                // so the item is removed from the list even when no file was there.
                if (!fontsDir.exists()) {
                    fontsDir.mkdir();
                }
                new File(fontsDir, fontName).delete();
                // A new list is built and the item removed from it, so setItems gets a separate
                // list and the old items list is not changed in place.
                ArrayList arrayList = new ArrayList((Collection) fontAdapter.items);
                arrayList.remove(index);
                fontAdapter.setItems(arrayList);
                fontAdapter.notifyItemRemoved(index);
                // Keep the selection on the same font after the removal
                int selected = fontAdapter.lastSelectedPosition;
                // Example: with font 5 selected and index 2 deleted, the selection becomes 4. If
                // the selected font itself is deleted, the value stays and points at whatever item
                // now sits there.
                if (selected > index) {
                    selected--;
                    fontAdapter.lastSelectedPosition = selected;
                }
                return Unit.INSTANCE;
        }
    }

    public FontDeleteAction(Object obj, int i, int i2) {
        super(0);
        this.mode = i2;
        this.target = obj;
        this.position = i;
    }
}
