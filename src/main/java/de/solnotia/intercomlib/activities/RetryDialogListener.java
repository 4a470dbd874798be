/*
 * Retry button: stops polling, starts the camera for the active intercom, then dismisses the
 * dialog and ignores any dismissal failure.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;

    RetryDialogListener(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.cancelPoll();
        owner.startCameraDefault(owner.intercomStore.getActiveIntercom(true));
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
