/*
 * Dialog button handler that only dismisses its dialog; ShowConfirmDialogClickListener uses it as
 * the No button of the delete question.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final ShowConfirmDialogClickListener owner;

    CancelDialogClickListener(ShowConfirmDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
