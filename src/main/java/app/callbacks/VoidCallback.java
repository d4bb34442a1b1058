/*
 * Callback with one no-argument, no-result execute method.
 */
package app.callbacks;

public interface VoidCallback {
    void execute();
}
