/*
 * Receives coins text read from Drive, or onComplete when reading fails.
 */
package auth.drive;

public interface CoinsListener {

    void onResult(String str);

    void onComplete();

}
