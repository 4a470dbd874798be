/*
 * A dialog button that only cancels the dialog, so any cancel listener on it runs as if the user
 * had backed out.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;

    DismissDialogListener3(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
