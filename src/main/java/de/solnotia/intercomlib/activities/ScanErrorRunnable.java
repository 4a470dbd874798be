/*
 * Runs on the owner's main handler after WlanScanThread fails with an exception. It closes the
 * open dialog, tells the user what went wrong according to the exception type, and returns the
 * scan to INPUT with the saved logins reloaded.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.exceptions.InvalidStateException;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ScanErrorRunnable implements Runnable {
    final WlanScanThread scanner;
    final Exception error;

    ScanErrorRunnable(WlanScanThread wlanScanThread, Exception exception) {
        this.scanner = wlanScanThread;
        this.error = exception;
    }

    @Override
    public final void run() {
        String string;
        Context context;
        try {
            DialogHelper.dismissDialog();
            // InvalidAddressException leads to the update dialog and InvalidStateException to a
            // fixed-text alert. Any other exception, such as the IOException for an empty WLAN
            // list, leads to the connectionFailed alert.
            if (this.error instanceof InvalidAddressException) {
                IntercomUtils.showUpdateDialog(this.scanner.owner.context);
            } else if (this.error instanceof InvalidStateException) {
                DialogUtils.showAlert(this.scanner.owner.context, "Version cam supported");
            } else {
                if (IntercomUtils.isPrimaryBrand(this.scanner.owner.getResources()) || IntercomUtils.isIndoorStationBrand(this.scanner.owner.getResources())) {
                    string = this.scanner.owner.getResources().getString(R.string.connectionFailed);
                    context = this.scanner.owner.context;
                } else {
                    string = this.scanner.owner.getResources().getString(R.string.connectionFailed);
                    context = this.scanner.owner.context;
                }
                DialogUtils.showAlert(context, string);
            }
        } catch (Exception e) {
            // Errors while showing dialogs are only printed, so the reset below still runs.
            e.printStackTrace();
        }
        // The state is reset after every error so that a new attempt starts from INPUT.
        this.scanner.state = ScanState.INPUT;
        this.scanner.owner.loadSavedLogins();
        new StringBuilder("onCreate(). error state: ").append(this.scanner.state);
    }
}
