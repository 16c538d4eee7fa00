/*
 * Adapts a no-argument callback to a two-argument function taking a Boolean and a String, so it
 * can be passed where a result callback is expected. The kind value picks a branch in both
 * methods, but every branch does the same work: it ignores the arguments and runs the callback if
 * one was given.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class BooleanCallbackFunction extends Lambda implements Function2 {
    public final Function0 callback;
    public final int kind;

    public BooleanCallbackFunction(int kind, Function0 callback) {
        super(2);
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * Each of the three kind branches takes the same path: id and result are never read, and a
     * null callback makes the call a no-op.
     */
    public final void notifyResult(String id, boolean result) {
        int kind = this.kind;
        Function0 callback = this.callback;
        switch (kind) {
            case 0:
                if (callback != null) {
                    callback.invoke();
                }
                return;
            case 1:
                if (callback != null) {
                    callback.invoke();
                }
                return;
            default:
                if (callback != null) {
                    callback.invoke();
                }
                return;
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                boolean result1 = (Boolean) p0;
                String id1 = (String) p1;
                this.notifyResult(id1, result1);
                return unit;
            }
            case 1: {
                boolean result2 = (Boolean) p0;
                String id2 = (String) p1;
                this.notifyResult(id2, result2);
                return unit;
            }
            default: {
                boolean result3 = ((Boolean) p0).booleanValue();
                String id3 = (String) p1;
                this.notifyResult(id3, result3);
                return unit;
            }
        }
    }
}
