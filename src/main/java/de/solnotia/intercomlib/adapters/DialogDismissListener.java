/*
 * Handles Cancel in the relay mode dialog: it only closes the dialog, leaving the relay's open
 * flag and the shown label unchanged.
 */
package de.solnotia.intercomlib.adapters;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final SingleChoiceDialogListener parent;

    DialogDismissListener(SingleChoiceDialogListener parent) {

        this.parent = parent;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }

}
