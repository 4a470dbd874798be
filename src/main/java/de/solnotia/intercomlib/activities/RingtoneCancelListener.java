/*
 * Cancel-button handler for the ringtone dialog; its empty body leaves the status text unchanged.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class RingtoneCancelListener implements DialogInterface.OnClickListener {
    final RingtoneDialogClickListener parent;

    RingtoneCancelListener(RingtoneDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
