/*
 * Bridges the platform fingerprint callbacks to the owning FingerprintLockManager:
 * startAuthentication remembers the ActionOrigin and starts a scan with the manager's cancellation
 * signal, and each result is passed to the manager's listener when one is set. On success the
 * current time is stored in the manager's lastUnlockTimes under the remembered origin, so
 * startAuthentication must run before a success for the right key to be recorded.
 */
package de.solnotia.intercomlib.library.app;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.ActivityCompat;

final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    ActionOrigin key;
    final FingerprintLockManager owner;
    Context context;

    private FingerprintAuthCallback(FingerprintLockManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    FingerprintAuthCallback(FingerprintLockManager owner, Context context, byte unused) {
        this(owner, context);
    }

    // Starts listening for a fingerprint if the permission is granted and a manager is present.
    void startAuthentication(ActionOrigin key) {
        this.key = key;

        // A permission result of 0 means granted; without the permission or a manager no scan
        // starts and no callback follows.
        if (ActivityCompat.checkSelfPermission(this.context, "android.permission.USE_FINGERPRINT") == 0 && this.owner.fingerprintManager != null) {
            this.owner.fingerprintManager.authenticate(null, this.owner.cancellationSignal, 0, this, null);
        }
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);

        if (this.owner.callback != null) {
            this.owner.callback.onError(errMsgId, errString);
        }

    }

    @Override
    public final void onAuthenticationFailed() {
        if (this.owner.callback != null) {
            this.owner.callback.onFailed();
        }

    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (this.owner.callback != null) {
            this.owner.callback.onHelp(helpString);
        }

    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.owner.lastUnlockTimes.put(this.key, System.currentTimeMillis());

        if (this.owner.callback != null) {
            this.owner.callback.onSuccess();
        }

    }
}
