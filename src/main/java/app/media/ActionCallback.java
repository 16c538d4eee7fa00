/*
 * Wraps a no-argument action as a one-argument callback. The Boolean it receives is unboxed and
 * then ignored, and the stored action runs once if it is not null. Both variant branches do the
 * same thing.
 */
package app.media;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ActionCallback extends Lambda implements Function1 {
    public final Function0 action;
    public final int variant;

    @Override
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                break;
            default:
                Function0 action2 = this.action;
                if (action2 != null) {
                    action2.invoke();
                }
                break;
        }
        return unit;
    }

    public ActionCallback(int i, Function0 action) {
        super(1);
        this.variant = i;
        this.action = action;
    }
}
