/*
 * Dialog click handler passed second to DownloadDoorTask's confirm dialog; any click shows the
 * task's smartlock fragment through its SmartlockManager, with true.
 */
package de.solnotia.intercomlib.library.app;

import android.content.DialogInterface;

final class RetryRefreshClickListener implements DialogInterface.OnClickListener {
    final DownloadDoorTask owner;

    RetryRefreshClickListener(final DownloadDoorTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        owner.owner.showSmartlockFragment(owner.smartlock, true);
    }
}
