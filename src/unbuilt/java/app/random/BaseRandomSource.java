/*
 * Abstract int source; defaultSource forwards to shared, which comes from h8.c_2.a.b().
 */
package app.random;

public abstract class BaseRandomSource {
    public static final DelegatingRandomSource defaultSource = new DelegatingRandomSource(0);
    public static final BaseRandomSource shared = h8.c_2.a.b();

    public abstract int nextInt();
}
