/*
 * Negative-button handler for the lock-choice dialog built in SmartlockManager.onLocksReceived. It
 * unchecks the smartlock, rebuilds the manager's selected list so the lock drops out of it, and
 * then dismisses the dialog.
 */
package de.solnotia.intercomlib.library.app;

import android.content.DialogInterface;

import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;

final class ResetClickListener implements DialogInterface.OnClickListener {
    final SmartlockManager manager;
    final ApiSmartlock smartlock;

    ResetClickListener(SmartlockManager manager, ApiSmartlock smartlock) {
        this.manager = manager;
        this.smartlock = smartlock;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.smartlock.setChecked(false);
        this.manager.refreshSelection();
        dialog.dismiss();
    }
}
