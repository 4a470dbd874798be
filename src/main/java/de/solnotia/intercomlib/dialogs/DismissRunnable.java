/*
 * Runs 250 ms after a fingerprint match: clears the success tint, dismisses the dialog, then
 * notifies the listener if one is set.
 */
package de.solnotia.intercomlib.dialogs;

final class DismissRunnable implements Runnable {

    final AuthDialogFragment fragment;

    DismissRunnable(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.icon.clearColorFilter();
        fragment.dismiss();

        if (fragment.listener != null) {
            fragment.listener.onSuccess();
        }
    }
}
