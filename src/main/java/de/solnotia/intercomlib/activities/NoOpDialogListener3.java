package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class NoOpDialogListener3 implements DialogInterface.OnClickListener {

    final WifiSettingsFragment owner;

    NoOpDialogListener3(final WifiSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Nothing to do here, the button only closes the dialog
    }
}
