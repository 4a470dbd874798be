/*
 * Dialog button handler that only dismisses the delete confirmation dialog, so nothing is sent or
 * changed.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener owner;
    CancelDeleteListener(final DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
