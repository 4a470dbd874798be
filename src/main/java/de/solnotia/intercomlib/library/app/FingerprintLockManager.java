/*
 * Keeps app-lock state per ActionOrigin in the "appsecurity" preferences, under keys made of the
 * lower-cased origin name plus a suffix for the enabled flag, the touch-id flag and the password.
 * Passwords go through KeyStoreCrypto on API 18 and above and are stored plain below it, so
 * savePassword and loadStoredPassword must take the same branch to read values back. Fingerprint
 * checks exist only on API 23 and above and are delegated to a FingerprintAuthCallback. Successful
 * password checks record in-memory unlock times, which shouldRequireAuth uses as a grace window.
 * One shared instance is created lazily.
 */
package de.solnotia.intercomlib.library.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import de.solnotia.intercomlib.library.utils.Prefs;
import de.solnotia.intercomlib.models.admin.Relay;

import java.util.HashMap;
import java.util.Map;

public final class FingerprintLockManager {

  FingerprintListener callback;
  FingerprintManager fingerprintManager = null;
  private FingerprintAuthCallback authCallback = null;
  CancellationSignal cancellationSignal = null;
  /**
   * Maps an origin to the millisecond time of its last unlock; held only in memory.
   */
  Map                   lastUnlockTimes;
  private static FingerprintLockManager instance;
  private final Context context;
  private       Relay                   settings;

  {
    lastUnlockTimes = new HashMap();
  }

  private FingerprintLockManager(final Context context2) {
    context = context2;
  }

  /**
   * The context from the first call is kept for good and later ones are ignored. On API 23+ every
   * call re-creates the fingerprint fields.
   */
  public static FingerprintLockManager getInstance(final Context context) {
    if (FingerprintLockManager.instance == null) {
      FingerprintLockManager.instance = new FingerprintLockManager(context);
    }
    if (Build.VERSION.SDK_INT >= 23) {
      FingerprintLockManager.instance.initFingerprint();
    }
    return FingerprintLockManager.instance;
  }

  @TargetApi(23)
  private void initFingerprint() {
    fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    cancellationSignal = new CancellationSignal();
    authCallback = new FingerprintAuthCallback(this, context, (byte) 0);
  }

  /**
   * Returns null when reading or decryption throws, and a null password never verifies.
   */
  private String loadStoredPassword(final ActionOrigin actionOrigin) {
    String decrypt = null;
    try {
      if (Build.VERSION.SDK_INT >= 18) {
        decrypt = KeyStoreCrypto.getInstance(context)
          .decrypt(Prefs.getStringPref(actionOrigin.toString().toLowerCase() + "lockpassword", "appsecurity", context));
      }
      else {
        decrypt = Prefs.getStringPref(actionOrigin.toString().toLowerCase() + "lockpassword", "appsecurity", context);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return decrypt;
  }

  /**
   * A fresh CancellationSignal is made before each attempt, so one cancelled by
   * cancelAuthentication does not block the next.
   */
  public final void authenticate(final ActionOrigin actionOrigin) {
    if (Build.VERSION.SDK_INT < 23) {
      return;
    }
    initFingerprint();
    if (isAvailable() && authCallback != null) {
      authCallback.startAuthentication(actionOrigin);
    }
  }

  public final void setLockEnabled(final ActionOrigin actionOrigin,
                                   final boolean enabled) {
    Prefs.putBooleanPref(context, "appsecurity", actionOrigin.toString().toLowerCase() + "lockenabled", enabled);
  }

  public final void setCallback(final FingerprintListener callback) {
    this.callback = callback;
  }

  public final boolean applyAdminSettings(final Relay settings) {
    this.settings = settings;
    return this.settings != null && this.settings.isSecurityEnabled();
  }

  @TargetApi(23)
  public final boolean isAvailable() {
    return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
  }

  /**
   * For RELAY with admin settings present the relay's password is the reference, otherwise the
   * stored one; a match starts the origin's grace window.
   */
  public final boolean verifyPassword(final ActionOrigin origin,
                                      final String password) {
    String element;
    if (origin == ActionOrigin.RELAY && settings != null) {
      element = settings.getPassword();
    }
    else {
      element = this.loadStoredPassword(origin);
    }
    final boolean b = element != null && element.equals(password);
    if (b) {
      lastUnlockTimes.put(origin, System.currentTimeMillis());
    }
    return b;
  }

  public final void cancelAuthentication() {
    if (cancellationSignal != null) {
      cancellationSignal.cancel();
    }
  }

  /**
   * If encryption throws, the error is printed and nothing is stored.
   */
  public final void savePassword(final ActionOrigin actionOrigin,
                                 final String password) {
    try {
      if (Build.VERSION.SDK_INT < 18) {
        context.getSharedPreferences("appsecurity", Context.MODE_PRIVATE).edit().putString(actionOrigin.toString().toLowerCase() + "lockpassword", password).apply();
      }
      else {
        final String encrypt = KeyStoreCrypto.getInstance(context).encrypt(password);
        final String string = actionOrigin.toString().toLowerCase() + "lockpassword";
        context.getSharedPreferences("appsecurity", Context.MODE_PRIVATE).edit().putString(string, encrypt).apply();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void setTouchIdEnabled(final ActionOrigin actionOrigin,
                                      final boolean enabled) {
    Prefs.putBooleanPref(context, "appsecurity", actionOrigin.toString().toLowerCase() + "touchidenabled", enabled);
  }

  // No new authentication is needed within 60 seconds of the last unlock.
  public final boolean shouldRequireAuth(final ActionOrigin actionOrigin) {
    // Auth is required only when the lock is enabled and no unlock lies within 60 s. Example:
    // unlock at 10,000 ms and now 50,000 ms gives 70,000 < 50,000 false, so no auth is needed, and
    // with the lock enabled the window restarts from now.
    final boolean b = lastUnlockTimes.get(actionOrigin) == null || (Long) lastUnlockTimes.get(actionOrigin) + 60000L < System.currentTimeMillis();
    final boolean lockEnabled = isLockEnabled(actionOrigin);
    if (!b && lockEnabled) {
      lastUnlockTimes.put(actionOrigin, System.currentTimeMillis());
    }
    boolean b2 = false;
    if (b && lockEnabled) {
      b2 = true;
    }
    return b2;
  }

  public final boolean isLockEnabled(final ActionOrigin actionOrigin) {
    return Prefs.getBooleanPref(context, "appsecurity", actionOrigin.toString().toLowerCase() + "lockenabled");
  }

  public final boolean isTouchIdEnabled(final ActionOrigin actionOrigin) {
    return Prefs.getBooleanPref(context, "appsecurity", actionOrigin.toString().toLowerCase() + "touchidenabled");
  }
}
