/*
 * Dialog button handler for the settings fragment that closes its dialog and does nothing else.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener {

    final SettingsFragment activity;

    DismissDialogListener4(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
        // The clicked button's id plays no part in the result.
        dialog.dismiss();
    }
}
