/*
 * Handles a request to delete a font item at a given position. It builds a confirmation message
 * from the item's name and passes it to q1_2.Q on the main activity, together with a kind-1
 * FontDeleteAction that holds the adapter and that position; the adapter is not otherwise touched
 * here.
 */
package app.tasks;

import adapters.FontAdapter;
import adapters.FontItem;
import kotlin.Unit;
import checks.Preconditions;
import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.R;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class DeleteFontConfirm extends Lambda implements Function2 {
    public final MainFragment fragment;
    public final FontAdapter callback;

    public DeleteFontConfirm(MainFragment mainFragment, FontAdapter fontAdapter) {
        super(2);
        this.fragment = mainFragment;
        this.callback = fontAdapter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FontItem fontItem = (FontItem) obj;
        int intValue = ((Number) obj2).intValue();
        Preconditions.checkParameter(fontItem, "font");
        String str = fontItem.name;
        Preconditions.checkParameter(str, "fileName");
        // Only names ending in .mp4, matched case-sensitively, lose their extension for display;
        // "intro.mp4" shows as "intro" and "a.b.mp4" as "a.b", while "intro.ttf" shows whole.
        boolean isVideo = StringsKt.endsWith(str, ".mp4", false);
        String fontName = str;
        if (isVideo) {
            int dotIndex = str.lastIndexOf(".");
            String trimmed = str;
            if (dotIndex != -1) {
                trimmed = str.substring(0, dotIndex);
                Preconditions.checkExpressionValue(trimmed, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }
            fontName = trimmed;
        }
        MainFragment mainFragment = this.fragment;
        String message = mainFragment.getString(R.string.delete_wildcard, new Object[]{fontName});
        Preconditions.checkExpressionValue(message, "getString(R.string.delete_wildcard, fontName)");
        // The position from the second argument is passed on unchanged, so the delete action
        // targets the row that was asked about.
        com.google.android.gms.internal.play_billing.q1_2.Q(mainFragment.getMainActivity(), message, new FontDeleteAction(callback, intValue, 1));
        return Unit.INSTANCE;
    }
}
