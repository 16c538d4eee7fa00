/*
 * Single-argument Kotlin function that unboxes its argument according to kind and passes it to a
 * wrapped callback, always returning Unit.
 */
package app.tasks;

public final class IntCallbackAdapter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;

    @Override
    public final Object invoke(Object object) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (kind) {
            case 0:
                // Kind 0 expects a Boolean; any other argument type throws ClassCastException
                // here.
                boolean value = ((Boolean)object).booleanValue();
                callback.invoke(value);
                return unit;
            case 1:
                // Kinds other than 0 accept any Number, so a Long or Double is truncated to int
                // before forwarding, e.g. 2.9 becomes 2.
                this.forward(((Number)object).intValue());
                return unit;
            default:
                this.forward(((Number)object).intValue());
                return unit;
        }
    }

    public IntCallbackAdapter(int kind, kotlin.jvm.functions.Function1 callback) {
        super(1);
        this.kind = kind;
        this.callback = callback;
    }

    public final void forward(int value) {
        switch (kind) {
            case 1:
                callback.invoke(value);
                return;
            default:
                callback.invoke(value);

        }
    }
}
