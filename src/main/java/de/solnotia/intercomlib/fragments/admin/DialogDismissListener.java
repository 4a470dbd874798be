/*
 * Negative-button handler for the direction dialog opened by ModeDialogOpener; it only dismisses
 * the dialog and leaves the motion direction unchanged.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final ModeDialogOpener owner;

    DialogDismissListener(ModeDialogOpener firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
