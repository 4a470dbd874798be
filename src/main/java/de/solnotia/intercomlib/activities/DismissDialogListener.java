/*
 * Negative button of the owner banner confirmation; it only dismisses the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

/**
 * Just a click listener that dismisses the dialog.
 */

final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Holds the listener that built the dialog.
     */
    final ConfirmDialogClickListener parent;

    DismissDialogListener(ConfirmDialogClickListener confirmDialogClickListener) {
        parent = confirmDialogClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
