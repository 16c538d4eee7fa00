/*
 * Inflates a layout of four image buttons into this constraint layout and keeps a reference to
 * each, so the host can reach them. The constructor looks up every button by id once, right after
 * inflation, and stores it through its setter. Each getter then hands the stored button back, or
 * throws UninitializedPropertyAccessException when its field is null. The fields are public, so
 * code that reads them directly gets no such check.
 */
package app.soundtrack;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

/**
 * A panel containing large buttons (rewind, undo, menu start and menu end).
 */
public final class BigButtonsPanel extends ConstraintLayout {

    /**
     * Filled in by the constructor. It is null only while construction is still running, or after
     * code outside the setters writes null into it, since the setters refuse null.
     */
    public ImageButton subMenuEnd;
    public ImageButton subMenuStart;
    public ImageButton subRewind;
    public ImageButton subUndo;

    /**
     * @param activity hosting MainActivity used as the context
     */
    public BigButtonsPanel(MainActivity activity) {
        super(activity);
        // Inflation must come before the lookups below, because findViewById only searches this
        // view's own children, and those exist only once the layout has been inflated into this
        // panel.
        View.inflate(activity, R.layout.panel_big_buttons, this);

        View rewindButton = findViewById(R.id.sub_rewind);
        // Throws NullPointerException if the layout has no view with this id, so a missing id
        // fails while the panel is built rather than at first use. The cast after it throws
        // ClassCastException if the view found is not an ImageButton.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rewindButton, "findViewById(R.id.sub_rewind)");
        this.setSubRewind((ImageButton) rewindButton);

        View undoButton = findViewById(R.id.sub_undo);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(undoButton, "findViewById(R.id.sub_undo)");
        this.setSubUndo((ImageButton) undoButton);

        View subMenuStartButton = findViewById(R.id.sub_menu_start);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subMenuStartButton, "findViewById(R.id.sub_menu_start)");
        this.setSubMenuStart((ImageButton) subMenuStartButton);

        View subMenuEndButton = findViewById(R.id.sub_menu_end);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subMenuEndButton, "findViewById(R.id.sub_menu_end)");
        this.setSubMenuEnd((ImageButton) subMenuEndButton);
    }

    public final void setSubMenuEnd(ImageButton subMenuEnd) {
        // Rejects null with an exception, so a button once stored cannot be cleared through this
        // setter. Replacing it here does not remove the old button from the layout.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subMenuEnd, "<set-?>");
        this.subMenuEnd = subMenuEnd;
    }

    public final void setSubMenuStart(ImageButton subMenuStart) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subMenuStart, "<set-?>");
        this.subMenuStart = subMenuStart;
    }

    public final void setSubRewind(ImageButton subRewind) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subRewind, "<set-?>");
        this.subRewind = subRewind;
    }

    public final void setSubUndo(ImageButton subUndo) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subUndo, "<set-?>");
        this.subUndo = subUndo;
    }

    public final ImageButton getSubMenuEnd() {
        // Reads the field once into a local, so the null test and the return see the same value.
        // If the field is null, the call below throws an error that names the field.
        ImageButton button = this.subMenuEnd;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("subMenuEnd");
            throw null;
        }
    }

    public final ImageButton getSubMenuStart() {
        ImageButton button = this.subMenuStart;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("subMenuStart");
            throw null;
        }
    }

    public final ImageButton getSubRewind() {
        ImageButton button = this.subRewind;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("subRewind");
            throw null;
        }
    }

    public final ImageButton getSubUndo() {
        ImageButton button = this.subUndo;
        if (button != null) {
            return button;
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("subUndo");
            throw null;
        }
    }
}
