package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    final ChoiceDialogFragment dialog;
    ChoiceConfirmListener(ChoiceDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        // The one selected index sets both the number and the label taken from getOptions; the
        // observers get the number when events are enabled, else the label.
        dialog.model.setNumber(dialog.selection.getSelectedIndex());
        dialog.model.setLabel(dialog.model.getOptions()[dialog.selection.getSelectedIndex()]);
    }
}
