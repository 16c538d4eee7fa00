package app.media;

/**
 * Two-argument callback taking a Boolean and a String. For every kind it ignores both values and
 * only calls callback.g().
 */
public final class BooleanCallbackFunction extends l8.g_2 implements k8.p_2 {
    public final k8.a_2 callback;
    public final int kind;

    public BooleanCallbackFunction(int kind, k8.a_2 callback) {
        super(2);
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * kind changes nothing in the outcome. A null callback makes this a no-op.
     */
    public final void notifyResult(String id, boolean result) {
        int kind = this.kind;
        k8.a_2 callback = this.callback;
        switch (kind) {
            case 0:
                if (callback != null) {
                    callback.g();
                }
                return;
            case 1:
                if (callback != null) {
                    callback.g();
                }
                return;
            default:
                if (callback != null) {
                    callback.g();
                }
                return;
        }
    }

    /**
     * p0 must be a Boolean. A null p0 throws when unboxed, and any other type fails the cast.
     */
    @Override
    public final Object e(Object p0, Object p1) {
        b8.g_2 unit = b8.g_2.a;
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
