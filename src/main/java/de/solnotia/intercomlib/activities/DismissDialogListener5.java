/*
 * Closes the dialog whose button was pressed through dismiss(), which fires dismiss listeners but
 * not the cancel listener.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissDialogListener5 implements DialogInterface.OnClickListener {
    final IntercomEditFragment activity;

    DismissDialogListener5(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
