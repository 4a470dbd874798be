/*
 * Declares a callback that is run when content scrolls to its bottom.
 */
package de.solnotia.intercomlib.view;

public interface OnBottomReachedListener {
    void onBottomReached();
}
