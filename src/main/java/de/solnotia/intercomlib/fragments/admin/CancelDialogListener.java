/*
 * Negative button of the confirmation built by ConfirmClickListener; it only dismisses the dialog,
 * so nothing is removed.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener parent;

    CancelDialogListener(ConfirmClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int selected) {
        dialog.dismiss();
    }
}
