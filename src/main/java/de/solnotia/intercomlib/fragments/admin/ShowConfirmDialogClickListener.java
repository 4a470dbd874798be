/*
 * Delete-button handler on the favorite detail screen. It builds and shows an AlertDialog asking
 * favoriteDeleteQuestion: No dismisses through CancelDialogClickListener, and Yes removes the
 * favorite through ConfirmSaveClickListener, so nothing is removed before Yes.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ShowConfirmDialogClickListener implements View.OnClickListener {
    final FavoriteDetailFragment fragment;

    ShowConfirmDialogClickListener(FavoriteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setMessage(this.fragment.getText(R.string.favoriteDeleteQuestion)).setNegativeButton(R.string.dialogNo, new CancelDialogClickListener(this)).setPositiveButton(R.string.dialogYes, new ConfirmSaveClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
