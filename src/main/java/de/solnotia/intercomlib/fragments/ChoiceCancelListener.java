/*
 * Default negative button of ChoiceDialogFragment when none was set. It only dismisses, so the
 * model's number and label stay unchanged.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class ChoiceCancelListener implements DialogInterface.OnClickListener {
    final ChoiceDialogFragment dialog;
    ChoiceCancelListener(ChoiceDialogFragment dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
