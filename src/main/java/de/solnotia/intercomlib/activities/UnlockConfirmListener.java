/*
 * Dialog button handler that clears the fragment's dialogShown flag for every button.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class UnlockConfirmListener implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;

    UnlockConfirmListener(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.dialogShown = false;
    }
}
