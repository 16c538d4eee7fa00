/*
 * Builds the text-box editing toolbar by inflating a layout of twelve image buttons into this
 * constraint layout, then finding each button by id and storing it in its own field. The
 * constructor fills every field through the matching setter, which refuses null. Each getter
 * returns its field, or throws UninitializedPropertyAccessException naming the field while it is
 * null. The panel sets no listeners and holds no state other than these button references, so
 * callers fetch the buttons after construction to wire them up.
 */
package app.soundtrack;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

/**
 * A panel containing buttons for editing a text box (font, size, color, etc.).
 */
public final class EditTextPanel extends ConstraintLayout {

    /**
     * Each field is public and not final, so any code can overwrite it directly, including with
     * null, and that bypasses the setter's null check. After such a write, the matching getter
     * throws instead of returning.
     */
    public ImageButton editBkgShadow;
    public ImageButton editSize;
    public ImageButton editFont;
    public ImageButton editColor;
    public ImageButton editCenterText;
    public ImageButton editAlignLeft;
    public ImageButton editAlignCenter;
    public ImageButton editAlignRight;
    public ImageButton editCapitalLetters;
    public ImageButton editBold;
    public ImageButton editItalic;
    public ImageButton editShadow;

    /**
     * @param activity hosting MainActivity used as the context
     */
    public EditTextPanel(MainActivity activity) {
        super(activity);
        // All children must be inflated before any lookup below, because each findViewById
        // searches only this panel's own hierarchy. Moving a lookup above this line would make it
        // return null and fail the check that follows it.
        View.inflate(activity, R.layout.panel_edit_text, this);

        View bkgShadowButton = findViewById(R.id.edit_bkg_shadow);
        // A missing id throws NullPointerException here, with the lookup expression as its
        // message. So an id that is renamed in or deleted from panel_edit_text fails as soon as
        // the panel is built, not when the button is first used.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bkgShadowButton, "findViewById(R.id.edit_bkg_shadow)");
        // The cast throws ClassCastException if the id names a view that is not an ImageButton.
        // That is why every id looked up in this constructor must point at an ImageButton in the
        // layout.
        this.setEditBkgShadow((ImageButton) bkgShadowButton);

        View sizeButton = findViewById(R.id.edit_size);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sizeButton, "findViewById(R.id.edit_size)");
        this.setEditSize((ImageButton) sizeButton);

        View fontButton = findViewById(R.id.edit_font);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fontButton, "findViewById(R.id.edit_font)");
        this.setEditFont((ImageButton) fontButton);

        View colorButton = findViewById(R.id.edit_color);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(colorButton, "findViewById(R.id.edit_color)");
        this.setEditColor((ImageButton) colorButton);

        // edit_center_text and edit_align_center are separate ids bound to separate fields.
        // Swapping them here would swap which button getEditCenterText and getEditAlignCenter
        // return.
        View centerTextButton = findViewById(R.id.edit_center_text);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(centerTextButton, "findViewById(R.id.edit_center_text)");
        this.setEditCenterText((ImageButton) centerTextButton);

        // The three alignment lookups are independent of one another, so their order here does not
        // matter. Each one needs only its own id to be present in the inflated layout.
        View alignLeftButton = findViewById(R.id.edit_align_left);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(alignLeftButton, "findViewById(R.id.edit_align_left)");
        this.setEditAlignLeft((ImageButton) alignLeftButton);

        View alignCenterButton = findViewById(R.id.edit_align_center);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(alignCenterButton, "findViewById(R.id.edit_align_center)");
        this.setEditAlignCenter((ImageButton) alignCenterButton);

        View alignRightButton = findViewById(R.id.edit_align_right);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(alignRightButton, "findViewById(R.id.edit_align_right)");
        this.setEditAlignRight((ImageButton) alignRightButton);

        View capitalLettersButton = findViewById(R.id.edit_capital_letters);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(capitalLettersButton, "findViewById(R.id.edit_capital_letters)");
        this.setEditCapitalLetters((ImageButton) capitalLettersButton);

        View boldButton = findViewById(R.id.edit_bold);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(boldButton, "findViewById(R.id.edit_bold)");
        this.setEditBold((ImageButton) boldButton);

        View italicButton = findViewById(R.id.edit_italic);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(italicButton, "findViewById(R.id.edit_italic)");
        this.setEditItalic((ImageButton) italicButton);

        // edit_shadow fills editShadow, while edit_bkg_shadow, looked up first in this
        // constructor, fills editBkgShadow. Confusing the two ids would swap the two shadow
        // buttons.
        View shadowButton = findViewById(R.id.edit_shadow);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(shadowButton, "findViewById(R.id.edit_shadow)");
        this.setEditShadow((ImageButton) shadowButton);
    }

    public final void setEditAlignCenter(ImageButton button) {
        // Like every setter in this panel, throws for null and otherwise just replaces the field.
        // It does not remove the previous button from the layout, and it does not move listeners
        // from the old button to the new one.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editAlignCenter = button;
    }

    public final void setEditAlignLeft(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editAlignLeft = button;
    }

    public final void setEditAlignRight(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editAlignRight = button;
    }

    public final void setEditBkgShadow(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editBkgShadow = button;
    }

    public final void setEditBold(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editBold = button;
    }

    public final void setEditCapitalLetters(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editCapitalLetters = button;
    }

    public final void setEditCenterText(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editCenterText = button;
    }

    public final void setEditColor(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editColor = button;
    }

    public final void setEditFont(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editFont = button;
    }

    public final void setEditItalic(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editItalic = button;
    }

    public final void setEditShadow(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editShadow = button;
    }

    public final void setEditSize(ImageButton button) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.editSize = button;
    }

    public final ImageButton getEditAlignCenter() {
        // Reads the field once into a local, so the null test and the returned value cannot
        // disagree. The same pattern is used by each getter that follows.
        ImageButton button = this.editAlignCenter;
        if (button != null) {
            return button;
        } else {
            // This call always throws UninitializedPropertyAccessException with the field's name.
            // A caller that reads a button before the constructor has stored it therefore gets a
            // named error instead of a null.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editAlignCenter");
            throw null;
        }
    }

    public final ImageButton getEditAlignLeft() {
        ImageButton button = this.editAlignLeft;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editAlignLeft");
            throw null;
        }
    }

    public final ImageButton getEditAlignRight() {
        ImageButton button = this.editAlignRight;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editAlignRight");
            throw null;
        }
    }

    public final ImageButton getEditBkgShadow() {
        ImageButton button = this.editBkgShadow;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editBkgShadow");
            throw null;
        }
    }

    public final ImageButton getEditBold() {
        ImageButton button = this.editBold;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editBold");
            throw null;
        }
    }

    public final ImageButton getEditCapitalLetters() {
        ImageButton button = this.editCapitalLetters;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editCapitalLetters");
            throw null;
        }
    }

    /**
     * Returns the button found under edit_center_text. This is a different button from the one
     * getEditAlignCenter returns, which comes from edit_align_center.
     */
    public final ImageButton getEditCenterText() {
        ImageButton button = this.editCenterText;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editCenterText");
            throw null;
        }
    }

    public final ImageButton getEditColor() {
        ImageButton button = this.editColor;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editColor");
            throw null;
        }
    }

    public final ImageButton getEditFont() {
        ImageButton button = this.editFont;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editFont");
            throw null;
        }
    }

    public final ImageButton getEditItalic() {
        ImageButton button = this.editItalic;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editItalic");
            throw null;
        }
    }

    public final ImageButton getEditShadow() {
        ImageButton button = this.editShadow;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editShadow");
            throw null;
        }
    }

    public final ImageButton getEditSize() {
        ImageButton button = this.editSize;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editSize");
            throw null;
        }
    }
}
