/*
 * Dialog button handler whose click changes no state in the fragment or elsewhere.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;

    NoopDialogListener(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // NOOP
    }
}
