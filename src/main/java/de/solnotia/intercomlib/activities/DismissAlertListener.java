/*
 * Dialog button handler that calls dismiss(); unlike cancel(), this does not trigger the dialog's
 * cancel listener.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissAlertListener implements DialogInterface.OnClickListener {
    final IntercomEditFragment activity;

    DismissAlertListener(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
