/*
 * Adapts a Play services task success callback to a Kotlin one-argument function, so signIn can
 * hand the silently signed-in account to a handler. Every type value takes the same path: check
 * that the function is not null, invoke it with the task's result and discard the return value.
 */
package auth.drive;

import com.google.android.gms.tasks.OnSuccessListener;

import checks.Preconditions;
import kotlin.jvm.functions.Function1;

public final class OnSuccessAdapter implements OnSuccessListener {
    public final int type;
    public final Function1 callback;

    public OnSuccessAdapter(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        int type = this.type;
        Function1 callback = this.callback;
        switch (type) {
            case 0:
                Preconditions.checkParameterNotNull(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 1:
                Preconditions.checkParameterNotNull(callback, "$tmp0");
                callback.invoke(o);
                return;
            default:
                Preconditions.checkParameterNotNull(callback, "$tmp0");
                callback.invoke(o);
                return;
        }
    }
}
