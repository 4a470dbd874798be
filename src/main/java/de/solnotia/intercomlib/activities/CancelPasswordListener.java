/*
 * Click handler for the cancel button of the password prompt. It cancels the dialog without
 * storing a password or starting a save, and drops any exception.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CancelPasswordListener implements DialogInterface.OnClickListener {

    final WifiSettingsFragment owner;

    CancelPasswordListener(final WifiSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            dialog.cancel();
        } catch (Exception e) {
            // ignore
        }
    }
}
