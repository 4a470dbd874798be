/*
 * Posted 250 ms after a failed fingerprint read to remove the red tint from the icon.
 */
package de.solnotia.intercomlib.dialogs;

final class ClearTintRunnable implements Runnable {

    final AuthDialogFragment fragment;

    ClearTintRunnable(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.icon.clearColorFilter();
    }
}
