/*
 * Callback interface that passes one int result to its implementer.
 */
package app.ads;

public interface IntCallback {
    void onResult(int value);
}
