/*
 * Builds a confirmation dialog whose title, body, checkbox, text input and two buttons are
 * configured through public fields that the caller sets before the view is built. onCreateView
 * inflates the layout, looks up each required view and wraps them in an AlertBinding.
 * onViewCreated then reads the text fields to decide how each view is set up, and it attaches a
 * single ClickDispatcher to whichever buttons have text. onDismiss passes the checkbox state to
 * checkedCallback. The fields need to be assigned before onViewCreated runs, because that method
 * reads them when the view is built.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.R;

import bindings.AlertBinding;
import ui.click.ClickDispatcher;
import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ConfirmDialog extends DialogFragment {
    /**
     * A null value here, or in titleText, makes onViewCreated pass false to q1_2.V for the
     * matching text view; setText still runs with the null.
     */
    public String bodyText;
    /**
     * When this is null, the cancel button gets no click listener and no text, and it goes to
     * q1_2.x instead of q1_2.N.
     */
    public String cancelText;
    /**
     * onDismiss calls this with the checkbox's isChecked value, boxed to a Boolean; if it is null,
     * nothing is reported.
     */
    public Function1 checkedCallback;
    public String checkboxText;
    public Function2 okCallback;
    public String okText;
    /**
     * Passed as-is to q1_2.V together with the input field in onViewCreated; it has no effect on
     * the buttons or callbacks.
     */
    public boolean showInput;
    public String titleText;
    public Function2 shownCallback;
    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so it is only usable while
     * the view exists.
     */
    public AlertBinding binding;
    public static final int STATE_NONE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the DialogFragment adds the returned view itself;
        // attaching it here would add it twice.
        View root = inflater.inflate(R.layout.diag_my_alert, container, false);
        // id always holds the last resource looked up, so when a lookup returns null the
        // fall-through below can name the missing view; for example, if R.id.checkbox is absent,
        // the exception names that id.
        int id = R.id.body;
        TextView body = (TextView) root.findViewById(id);
        if (body != null) {
            id = R.id.cancel;
            Button cancel = (Button) root.findViewById(id);
            if (cancel != null) {
                id = R.id.checkbox;
                CheckBox checkbox = (CheckBox) root.findViewById(id);
                if (checkbox != null) {
                    id = R.id.input_text;
                    EditText inputText = (EditText) root.findViewById(id);
                    if (inputText != null) {
                        // The layout root is required to be a ConstraintLayout, otherwise this
                        // cast throws; the same object is passed twice to AlertBinding.
                        ConstraintLayout constraintLayout = (ConstraintLayout) root;
                        id = R.id.ok;
                        Button ok = (Button) root.findViewById(id);
                        if (ok != null) {
                            id = R.id.title;
                            TextView title = (TextView) root.findViewById(id);
                            if (title != null) {
                                binding = new AlertBinding(constraintLayout, body, cancel, checkbox, inputText, constraintLayout, ok, title, 10);
                                ConstraintLayout linearLayout = (ConstraintLayout) binding.root;
                                Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.root");
                                return linearLayout;
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name, so the message says
        // which view the layout lacks.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The checkbox text is only set when checkboxText is non-null; the null case skips setText
        // and sends the checkbox to q1_2.x instead of q1_2.N.
        if (checkboxText != null) {
            CheckBox checkbox = (CheckBox) binding.checkbox;
            Intrinsics.checkNotNullExpressionValue(checkbox, "binding.checkbox");
            q1_2.N(checkbox);
            ((CheckBox) binding.checkbox).setText(checkboxText);
        } else {
            CheckBox checkbox = (CheckBox) binding.checkbox;
            Intrinsics.checkNotNullExpressionValue(checkbox, "binding.checkbox");
            q1_2.x(checkbox);
        }
        EditText inputText = (EditText) binding.inputText;
        Intrinsics.checkNotNullExpressionValue(inputText, "binding.inputText");
        q1_2.V(inputText, showInput);
        // One dispatcher instance, which is given this dialog, is shared by the ok and cancel
        // buttons; it is only attached to a button whose text is non-null.
        ClickDispatcher clickListener = new ClickDispatcher(ConfirmDialog.this, 12);
        ((TextView) binding.title).setText(titleText);
        TextView titleTextView = (TextView) binding.title;
        Intrinsics.checkNotNullExpressionValue(titleTextView, "binding.title");
        // The flag depends only on whether titleText is null, so the text and the flag passed to
        // q1_2.V always agree on the same field.
        q1_2.V(titleTextView, titleText != null);
        ((TextView) binding.body).setText(bodyText);
        TextView bodyTextView = (TextView) binding.body;
        Intrinsics.checkNotNullExpressionValue(bodyTextView, "binding.body");
        q1_2.V(bodyTextView, bodyText != null);
        // Setting the listener and the text only in this branch means a null okText leaves the ok
        // button without any click handling.
        if (okText != null) {
            ((Button) binding.ok).setOnClickListener(clickListener);
            ((Button) binding.ok).setText(okText);
            Button okTextView = (Button) binding.ok;
            Intrinsics.checkNotNullExpressionValue(okTextView, "binding.ok");
            q1_2.N(okTextView);
        } else {
            Button okTextView = (Button) binding.ok;
            Intrinsics.checkNotNullExpressionValue(okTextView, "binding.ok");
            q1_2.x(okTextView);
        }
        if (cancelText != null) {
            ((Button) binding.cancel).setOnClickListener(clickListener);
            ((Button) binding.cancel).setText(cancelText);
            Button cancelTextView = (Button) binding.cancel;
            Intrinsics.checkNotNullExpressionValue(cancelTextView, "binding.cancel");
            q1_2.N(cancelTextView);
        } else {
            Button cancelTextView = (Button) binding.cancel;
            Intrinsics.checkNotNullExpressionValue(cancelTextView, "binding.cancel");
            q1_2.x(cancelTextView);
        }
    }

    /**
     * super.onDismiss runs first, and then the checkbox state is read through binding, so the
     * callback gets the box's final checked value.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // The field is copied to a local so that it is null-checked and invoked as one reference.
        Function1 checkedCallback = this.checkedCallback;
        if (checkedCallback != null) {
            checkedCallback.invoke(((CheckBox) binding.checkbox).isChecked());
        }
    }
}
