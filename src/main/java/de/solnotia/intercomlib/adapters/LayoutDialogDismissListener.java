/*
 * Handles Cancel in the toggle dialog: it only closes the dialog, leaving the toggle flag, the
 * label and the layouts as they were.
 */
package de.solnotia.intercomlib.adapters;

import android.content.DialogInterface;

final class LayoutDialogDismissListener implements DialogInterface.OnClickListener {

    final LayoutChoiceDialogListener parent;

    LayoutDialogDismissListener(LayoutChoiceDialogListener parent) {

        this.parent = parent;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }

}
