/*
 * Posted by WlanScanThread when the device it read back is not visible. It closes the dialog,
 * shows login_failed, then resets the scan to INPUT and reloads the saved logins.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.DialogUtils;

final class ScanFailureRunnable implements Runnable {
    final WlanScanThread scanner;

    ScanFailureRunnable(WlanScanThread wlanScanThread) {
        this.scanner = wlanScanThread;
    }

    @Override
    public final void run() {
        try {
            DialogHelper.dismissDialog();
            DialogUtils.showMessageRes(this.scanner.owner.context, R.string.login_failed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block keeps the reset running even when showing the message failed.
        try {
            this.scanner.state = ScanState.INPUT;
            this.scanner.owner.loadSavedLogins();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
