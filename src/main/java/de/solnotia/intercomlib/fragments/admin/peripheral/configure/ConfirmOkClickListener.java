/*
 * Positive button of the confirmation dialog. It starts SaveDetailTask on the fragment of the
 * ApplyConfirmDialogClickListener that built the dialog.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.content.DialogInterface;

final class ConfirmOkClickListener implements DialogInterface.OnClickListener {
    final ApplyConfirmDialogClickListener outer;

    ConfirmOkClickListener(ApplyConfirmDialogClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new SaveDetailTask(this.outer.fragment).execute(new Void[0]);
    }
}
