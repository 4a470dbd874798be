/*
 * Dialog click handler from DownloadDoorTask's confirm dialog that builds a QrScanFragment from
 * the task's manager, account, smartlock and downloaded config bytes, then shows it in the main
 * activity.
 */
package de.solnotia.intercomlib.library.app;

import android.content.DialogInterface;

import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.fragments.QrScanFragment;

final class ShowFragmentClickListener implements DialogInterface.OnClickListener {
    final DownloadDoorTask owner;
    final byte[] data;

    ShowFragmentClickListener(final DownloadDoorTask owner, final byte[] data) {
        super();
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The bytes captured at construction become the fragment's key; the context must be a
        // MainContainerActivity for the cast below.
        final QrScanFragment qrScanFragment = new QrScanFragment();
        qrScanFragment.setSessionManager(owner.owner);
        qrScanFragment.setDevice(owner.account);
        qrScanFragment.setKey(data);
        qrScanFragment.setSmartlock(owner.smartlock);
        ((MainContainerActivity) owner.owner.context).showFragment(qrScanFragment);
    }
}
