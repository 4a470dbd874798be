/*
 * A dialog button that passes 2 to showStateDialog, whichever button was pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ReconnectDialogListener implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;

    ReconnectDialogListener(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.showStateDialog(2);
    }
}
