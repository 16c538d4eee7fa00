/*
 * Serializable source that forwards each nextInt to BaseRandomSource.shared; the constructor
 * argument is ignored.
 */
package app.random;

import java.io.Serializable;

public final class DelegatingRandomSource extends BaseRandomSource implements Serializable {
    public DelegatingRandomSource(int i) {}

    @Override
    public final int nextInt() {
        return BaseRandomSource.shared.nextInt();
    }
}
