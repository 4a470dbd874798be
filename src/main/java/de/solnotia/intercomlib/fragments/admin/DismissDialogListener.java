/*
 * OK button of the notice that ConfirmClickListener shows when the name check is true; it only
 * dismisses the dialog.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener parent;

    DismissDialogListener(ConfirmClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int selected) {
        dialog.dismiss();
    }
}
