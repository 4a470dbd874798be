/*
 * Dialog button handler that closes the clicked dialog and does nothing else; it keeps the
 * DisplayFragment it was created for.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final DisplayFragment fragment;

    DismissDialogClickListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
