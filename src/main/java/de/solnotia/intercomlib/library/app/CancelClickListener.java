/*
 * Dialog button handler that only cancels the dialog it was pressed in; onClick never reads the
 * stored manager.
 */
package de.solnotia.intercomlib.library.app;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SmartlockManager manager;

    CancelClickListener(SmartlockManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
