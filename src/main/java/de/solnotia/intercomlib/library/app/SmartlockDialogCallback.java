/*
 * Callback for the credentials dialog that SmartlockManager.unlock shows when a lock is not yet
 * available. Confirming stores the email and password on the smartlock and starts a forced token
 * refresh that retries on failure instead of opening the lock. Cancelling dismisses the dialog,
 * unchecks the lock, rebuilds the selection and reports completion to the manager's listener.
 */
package de.solnotia.intercomlib.library.app;

import android.content.DialogInterface;
import android.os.AsyncTask;

import de.solnotia.intercomlib.library.utils.InputDialogCallback;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;

final class SmartlockDialogCallback implements InputDialogCallback {
    final SmartlockManager manager;
    final ApiSmartlock smartlock;

    SmartlockDialogCallback(SmartlockManager manager, ApiSmartlock smartlock) {
        this.manager = manager;
        this.smartlock = smartlock;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.smartlock.setChecked(false);
        this.manager.refreshSelection();
        if (this.manager.listener != null) {
            this.manager.listener.onComplete();
        }
    }

    @Override
    public final void onConfirm(String code, String message) {
        this.smartlock.setCredentials(code, message);
        RefreshTokenTask refreshTokenTask = new RefreshTokenTask(manager, (byte) 0);
        refreshTokenTask.smartlock = this.smartlock;
        refreshTokenTask.setAccount(manager.account);
        refreshTokenTask.setForceRefresh(true);
        refreshTokenTask.retryOnFailure = true;
        refreshTokenTask.openAfterRefresh = false;
        refreshTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final boolean validate(String code, String message) {
        // The dialog can confirm only when both the email field and the password field are
        // non-empty.
        return code.length() > 0 && message.length() > 0;
    }
}
