/*
 * Zero-argument callback that asks the home fragment's activity for the stored permission with the
 * stored request code.
 */
package app.tasks;

import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowMessageAction extends Lambda<Unit> implements Function0<Unit> {

    public final MainFragment fragment;

    public final String permission;

    /**
     * Passed to requestPermission together with permission; the call's return value is ignored.
     */
    public final int requestCode;

    @Override
    public final Unit invoke() {
        MainActivity mainActivity = this.fragment.mainActivity();
        mainActivity.requestPermission(this.requestCode, this.permission);
        return Unit.INSTANCE;
    }

    public ShowMessageAction(MainFragment mainFragment, String str, int i) {
        super(0);
        this.fragment = mainFragment;
        this.permission = str;
        this.requestCode = i;
    }
}
