/*
 * Asks for confirmation before a delete. The click builds an alert dialog with localized title and
 * message. Cancel dismisses the dialog through CancelDialogListener, while Delete hands off to
 * DeleteConfirmListener, which runs the delete task.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class DeleteDialogClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    DeleteDialogClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is built on the fragment's stored context rather than on the clicked view.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.getString(R.string.deleteDialogTitle))
                .setMessage(activity.getString(R.string.deleteDialogMessage))
                .setNegativeButton(R.string.cancel,
                        new CancelDialogListener(this))
                .setPositiveButton(R.string.delete,
                        new DeleteConfirmListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
