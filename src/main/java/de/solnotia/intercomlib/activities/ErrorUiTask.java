/*
 * Runs on the fragment's handler after a connection error: it clears the status text, releases the
 * sensor wake lock, cancels idle handling and dismisses any toast, then reports the error unless
 * it was a cancellation.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.ErrorCode;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ErrorUiTask implements Runnable {
    final ErrorCallback callback;
    final int code;
    final int messageId;

    ErrorUiTask(ErrorCallback errorCallback, int statusCode, int resourceId) {
        this.callback = errorCallback;
        this.code = statusCode;
        this.messageId = resourceId;
    }

    @Override
    public void run() {
        // These cleanup steps run for every code, including CANCELLED.
        callback.owner.showStatus((String) null);
        callback.owner.releaseSensorWakeLock();
        callback.owner.cancelIdle();
        IntercomUtils.dismissToast();
        if (code != ErrorCode.CANCELLED) {
            // An upgrade requirement gets a dialog instead of a toast; every other non-cancelled
            // code shows the message chosen in ErrorCallback.
            if (code == ErrorCode.UPGRADE_REQUIRED) {
                callback.owner.showUpgradeDialog();
            } else {
                DialogUtils.showShortToastRes(callback.owner.context, messageId);
            }
        }
    }
}
