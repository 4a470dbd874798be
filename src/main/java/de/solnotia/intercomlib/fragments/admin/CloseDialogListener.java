/*
 * Dialog button handler that only dismisses its dialog; ConfirmClickListener passes itself in when
 * it creates one.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener parent;

    CloseDialogListener(ConfirmClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int selected) {
        dialog.dismiss();
    }
}
