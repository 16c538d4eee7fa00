/*
 * Base for sources backed by java.util.Random; nextInt draws from getRandom() on each call.
 */
package app.random;

import java.util.Random;

public abstract class RandomSource extends BaseRandomSource {
    public abstract Random getRandom();

    @Override
    public final int nextInt() {
        return this.getRandom().nextInt();
    }
}
