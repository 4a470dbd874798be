package de.solnotia.intercomlib.library.app;

/**
 * Receives each fingerprint authentication outcome forwarded by FingerprintAuthCallback.
 */
public interface FingerprintListener {
    void onSuccess();

    void onHelp(CharSequence helpString);

    void onError(int errorCode, CharSequence errorString);

    void onFailed();
}
