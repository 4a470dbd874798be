/*
 * Click handler for a dialog button that does nothing, so pressing the button has only the
 * dialog's own effect.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final AdminLoginFragment owner;

    NoOpDialogClickListener(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
