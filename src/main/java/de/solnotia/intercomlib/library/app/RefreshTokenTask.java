/*
 * Refreshes a smartlock's access token in the background behind a progress dialog. On the UI
 * thread it then notifies the manager's listener and optionally re-requests access or reruns the
 * lock action. When a refresh is forced for a smartlock that requires confirmation, it first tries
 * the encrypted user config from the server and takes its access_token only if that differs from
 * the current one. Otherwise it sends the login request. A failed refresh shows the smartlock
 * fragment for an available smartlock, or else disables the smartlock with an error.
 */
package de.solnotia.intercomlib.library.app;

import android.os.AsyncTask;

import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class RefreshTokenTask extends AsyncTask {

    ApiSmartlock smartlock;

    private Intercom account;

    private boolean forceRefresh;

    boolean openAfterRefresh;

    boolean retryOnFailure;

    private RefreshTokenTask(final SmartlockManager owner) {
        super();
        this.owner = owner;
    }

    RefreshTokenTask(final SmartlockManager owner, final byte ignored) {
        this(owner);
    }

    final SmartlockManager owner;

    private Boolean refreshToken() {
        final ServerProxy instance = ServerProxy.getInstance();
		// Stays false unless a token is parsed, so an IOException reports failure.
		boolean b = false;
        try {
			boolean needsToFetch = true;
            if (forceRefresh && smartlock.isConfirmRequired()) {
                final byte[] userConfig = instance.getUserConfig(account, smartlock.getTypeName(), owner.context);
                // The config path needs a non-empty extra id as the decryption key; without one
                // the login request is used.
                if (userConfig != null && smartlock.getExtraId() != null && smartlock.getExtraId().length() > 0) {
                    final JSONObject decryptJson = SmartlockManager.decryptJson(userConfig, smartlock.getExtraId());
                    if (decryptJson != null) {
                        try {
                            final String string = decryptJson.getString("access_token");
                            // An equal token leaves needsToFetch true, so the login still runs; a
                            // differing token skips the login whether or not it parses.
                            if (!smartlock.getToken().equals(string)) {
                                if (smartlock.parseToken(decryptJson.toString())) {
                                    b = true;
                                }
                                needsToFetch = false;
                            }
                        } catch (JSONException ex2) {
                            final StringBuilder sb = new StringBuilder("RefreshTokenTask: ");
                            sb.append(ex2.getLocalizedMessage());
                            ex2.printStackTrace();
                        }
                    }
                }
            }
            if (needsToFetch) {
                final boolean parseToken = smartlock.parseToken(instance.readBody(smartlock.buildLoginRequest()));
                // After a successful login for a smartlock requiring confirmation, the smartlock
                // is re-added on the UI thread via RefreshTokenRunnable.
                if (parseToken && smartlock.isConfirmRequired()) {
                    ((MainContainerActivity) owner.context).runOnUiThread(new RefreshTokenRunnable(this));
                }
                b = parseToken;
            }
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return b;
    }

    public final void setAccount(final Intercom account) {
        this.account = account;
    }

    public final void setForceRefresh(final boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    protected final Object doInBackground(final Object[] array) {
        return refreshToken();
    }

    protected final void onPostExecute(final Object o) {
        final Boolean b = (Boolean) o;
        DialogHelper.dismissDialog();
        if (b) {
            if (owner.listener != null) {
                owner.listener.onComplete();
            }
            // Both follow-ups run when both flags are set, the access request first.
            if (retryOnFailure) {
				owner.requestAccess(this.smartlock, this.account, false);
            }
            if (openAfterRefresh) {
                owner.runLockTask(smartlock, false, true);
            }
        } else if (smartlock.isAvailable()) {
            owner.showSmartlockFragment(smartlock, false);
        } else {
            owner.disableSmartlock(smartlock, ResourceStrings.getResourceString(R.string.error_message), false);
        }
    }

    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(owner.context, ResourceStrings.getResourceString(R.string.loading), false);
    }

}
