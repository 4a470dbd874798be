/*
 * Handles a click on the edit form's delete button by showing a confirmation dialog. Cancel only
 * closes the dialog. Confirm starts the deletion through ConfirmDeleteListener, which reaches the
 * edit fragment through this listener's owner field.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class DeleteClickListener implements View.OnClickListener {

    final TransponderEditFragment owner;

    DeleteClickListener(final TransponderEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View arg0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
        builder
                .setMessage(this.owner.getText(R.string.confirm_delete_transponder))
                .setNegativeButton(R.string.cancel, new CancelDeleteListener(this))
                .setPositiveButton(R.string.confirm, new ConfirmDeleteListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
