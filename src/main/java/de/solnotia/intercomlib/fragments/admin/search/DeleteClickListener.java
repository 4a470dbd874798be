package de.solnotia.intercomlib.fragments.admin.search;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.StringRes;

/**
 * Opens a confirmation dialog. The delete request is sent only from the positive button, and
 * cancel just closes the dialog.
 */
final class DeleteClickListener implements View.OnClickListener {

    final TransponderEditFragment owner;

    DeleteClickListener(final TransponderEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View arg0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
        builder
                .setMessage(this.owner.getText(StringRes.confirm_delete_transponder))
                .setNegativeButton(StringRes.cancel, new CancelDeleteListener(this))
                .setPositiveButton(StringRes.confirm, new ConfirmDeleteListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
