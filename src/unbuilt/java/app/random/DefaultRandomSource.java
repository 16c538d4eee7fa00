/*
 * RandomSource whose Random is read from a k0_2 built with 10, then cast, on every call.
 */
package app.random;

import com.google.android.gms.common.api.internal.k0_2;

import java.util.Random;

public final class DefaultRandomSource extends RandomSource {
    public final k0_2 storage;

    public DefaultRandomSource() {
        this.storage = new k0_2(10);
    }

    @Override
    public final Random getRandom() {
        Object obj = this.storage.get();

        return (Random)obj;
    }
}
