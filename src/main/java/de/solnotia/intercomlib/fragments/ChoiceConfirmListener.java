package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    final ChoiceDialogFragment dialog;
    ChoiceConfirmListener(ChoiceDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        // The one selected index sets both the number and the name taken from getOptions.
        dialog.model.setNumber(dialog.selection.getSelectedIndex());
        dialog.model.setName(dialog.model.getOptions()[dialog.selection.getSelectedIndex()]);
    }
}
