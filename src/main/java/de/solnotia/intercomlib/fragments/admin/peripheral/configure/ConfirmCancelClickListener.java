/*
 * Negative button of the confirmation dialog. It only dismisses the dialog, so no save task starts
 * and the fragment stays unchanged.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.content.DialogInterface;

final class ConfirmCancelClickListener implements DialogInterface.OnClickListener {
    final ApplyConfirmDialogClickListener outer;

    ConfirmCancelClickListener(ApplyConfirmDialogClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
