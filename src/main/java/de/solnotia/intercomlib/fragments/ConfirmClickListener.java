/*
 * Positive button of ListDialogFragment. It hands the edited copy of the item map held in the
 * shared ValueMapHolder back to the RoomInfo model.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;
    ConfirmClickListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        fragment.dialogModel.setItemMap(fragment.selection.getValues());
    }
}
