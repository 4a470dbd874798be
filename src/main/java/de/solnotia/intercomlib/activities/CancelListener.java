/*
 * Dialog button handler that cancels the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final DeviceConfigFragment activity;

    CancelListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // cancel() also fires any OnCancelListener set on the dialog, unlike a plain dismiss().
        dialogInterface.cancel();
    }
}
