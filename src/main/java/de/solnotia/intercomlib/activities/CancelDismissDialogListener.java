/*
 * Dialog button handler for the settings fragment that only dismisses its dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CancelDismissDialogListener implements DialogInterface.OnClickListener {

    final SettingsFragment activity;

    CancelDismissDialogListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
        // The button id is ignored, so any button wired to this listener just closes the dialog.
        dialog.dismiss();
    }
}
