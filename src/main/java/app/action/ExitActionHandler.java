package app.action;

import android.view.View;

import com.pellania.melrarel.R;

import app.dialog.ExitWithAdDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Click handler of the exit dialog's buttons (kind 2): both buttons close the dialog, and ok then
 * runs the dialog's exit callback.
 */
public final class ExitActionHandler implements Function1<View, Unit> {
    public final Object target;
    public final int kind;

    public ExitActionHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Unit invoke(View view) {
        ExitWithAdDialog dialog = (ExitWithAdDialog) target;
        dialog.dismiss();
        Function0<Unit> onExit = dialog.nativeAdLoader;
        if (view.getId() == R.id.ok && onExit != null) {
            onExit.invoke();
        }
        return Unit.INSTANCE;
    }
}
