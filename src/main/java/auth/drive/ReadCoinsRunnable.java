/*
 * Delivers a readFile outcome to a CoinsListener when run on the UI thread. Type 1 reports a
 * missing file as the value "0"; type 0 and any other type signal onComplete. Only case 0 skips
 * the listener null check.
 */
package auth.drive;

import checks.Preconditions;

public final class ReadCoinsRunnable implements Runnable {
    public final int type;
    public final CoinsListener listener;

    public ReadCoinsRunnable(int type, CoinsListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int type = this.type;
        CoinsListener listener = this.listener;
        switch (type) {
            case 0:
                listener.onComplete();
                return;
            case 1:
                Preconditions.checkParameterNotNull(listener, "$saveReadCoinsListener");
                listener.onResult("0");
                return;
            default:
                Preconditions.checkParameterNotNull(listener, "$saveReadCoinsListener");
                listener.onComplete();
                return;
        }
    }
}
