/*
 * Dialog button handler that calls cancel() on its dialog, so a cancel listener registered on that
 * dialog runs as well as any dismiss listener.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CancelDialogListener4 implements DialogInterface.OnClickListener {
    final IntercomEditFragment activity;

    CancelDialogListener4(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
