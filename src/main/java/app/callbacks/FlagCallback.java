/*
 * Callback receiving a category id and its new boolean flag.
 */
package app.callbacks;

public interface FlagCallback {
    void onFlagChanged(int categoryId, boolean flag);
}
