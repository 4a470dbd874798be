/*
 * Restores the message after an error: the password prompt if the password form is showing,
 * otherwise the fingerprint-failed text.
 */
package de.solnotia.intercomlib.dialogs;

import de.solnotia.intercomlib.R;

final class ResetMessageRunnable implements Runnable {

    final AuthDialogFragment fragment;

    ResetMessageRunnable(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.messageView.setText(fragment.completed ? R.string.passwordPrompt : R.string.fingerprintFailed);
    }
}
