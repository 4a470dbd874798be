/*
 * Closes the login error alert built by ErrorDialogRunnable when its OK button is pressed; only
 * the dialog passed to onClick is used.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final ErrorDialogRunnable parent;

    DismissClickListener(ErrorDialogRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
