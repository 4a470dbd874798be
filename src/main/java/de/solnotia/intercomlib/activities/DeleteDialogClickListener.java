package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.StringRes;

final class DeleteDialogClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    DeleteDialogClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.getString(StringRes.deleteDialogTitle))
                .setMessage(activity.getString(StringRes.deleteDialogMessage))
                .setNegativeButton(StringRes.cancel,
                        new CancelDialogListener(this))
                .setPositiveButton(StringRes.delete,
                        new DeleteConfirmListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
