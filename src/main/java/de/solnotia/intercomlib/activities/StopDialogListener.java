/*
 * A dialog button that calls the fragment's onRetry whichever button was pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class StopDialogListener implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;

    StopDialogListener(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.onRetry();
    }
}
