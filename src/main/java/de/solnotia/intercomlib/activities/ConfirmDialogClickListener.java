/*
 * Handles a click by showing a confirmation alert in the owning device-config fragment's context.
 * The cancel button gets a DismissDialogListener and the OK button a ConfirmHideBannerListener,
 * each built with this listener so it can reach the same owner.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ConfirmDialogClickListener implements View.OnClickListener {

    final DeviceConfigFragment owner;

    ConfirmDialogClickListener(final DeviceConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        // A new builder and dialog are created on every click.
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(owner.context);

        builder.setMessage(owner.getText(R.string.confirm_dialog_message))
                .setNegativeButton(R.string.confirm_dialog_cancel, new DismissDialogListener(this))
                .setPositiveButton(R.string.confirm_dialog_ok, new ConfirmHideBannerListener(this));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
