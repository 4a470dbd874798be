/*
 * Negative button of the delete confirmation dialog: it only dismisses the dialog, so no delete
 * task is started.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * Holds the listener that built the dialog.
     */
    final DeleteDialogClickListener parent;

    CancelDialogListener(DeleteDialogClickListener deleteDialogClickListener) {
        parent = deleteDialogClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
