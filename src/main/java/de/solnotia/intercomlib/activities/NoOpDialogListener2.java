/*
 * Empty dialog click handler for the edit fragment: a press runs nothing here, leaving only the
 * dialog's built-in dismissal.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final IntercomEditFragment activity;

    NoOpDialogListener2(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
