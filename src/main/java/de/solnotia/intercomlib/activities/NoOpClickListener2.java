/*
 * Dialog button handler with an empty body, so a press runs no code of its own beyond the dialog's
 * built-in closing.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    final IntercomEditFragment activity;

    NoOpClickListener2(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
