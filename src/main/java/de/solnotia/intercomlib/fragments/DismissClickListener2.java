/*
 * Handler for MessageDialogFragment's single OK button. It dismisses the dialog, whose builder
 * marks it as not cancelable.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final MessageDialogFragment dialog;
    DismissClickListener2(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
