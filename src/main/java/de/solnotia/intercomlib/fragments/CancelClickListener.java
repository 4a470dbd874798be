/*
 * Negative button of ListDialogFragment. It only dismisses, so the edited copy is dropped and the
 * model's item map is left unchanged.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ListDialogFragment fragment;
    CancelClickListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
