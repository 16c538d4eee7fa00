/*
 * Implemented by the owner passed to z_2.a; k returns its a0_2.
 */
package androidx.lifecycle;

public interface y_2 {
   a0_2 k();
}
