/*
 * Fetches the list of locks for an ApiSmartlock in the background behind a progress dialog and
 * hands the parsed map to the owning SmartlockManager. A 401 response can start a token refresh
 * when refresh is allowed and an account is set. The refreshStarted flag then stops onPostExecute
 * from also disabling the smartlock, leaving the follow-up to the refresh. Any other failure
 * disables the smartlock with a generic error message.
 */
package de.solnotia.intercomlib.library.app;

import android.os.AsyncTask;

import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

final class GetSmartlockLocksTask extends AsyncTask {

    /**
     * Assigned directly by package code before execution, because fetchLocks dereferences it.
     */
    ApiSmartlock smartlock;

    private boolean allowRefresh;

    private Intercom account;

    private boolean refreshStarted;

    private GetSmartlockLocksTask(final SmartlockManager owner) {
        super();
        this.owner = owner;
    }

    GetSmartlockLocksTask(final SmartlockManager owner, final byte ignored) {
        this(owner);
    }

    final SmartlockManager owner;

    /**
     * Returns the parsed map only for response 200; any other code or an IOException yields null.
     */
    private Map fetchLocks() {
        try {
            final HttpURLConnection buildListRequest = smartlock.buildListRequest();
            if (buildListRequest.getResponseCode() == 200) {
                final ServerProxy instance = ServerProxy.getInstance();
                return smartlock.parseLocks(instance.readBody(buildListRequest));
            }
            // Only a 401 with allowRefresh set and a non-null account triggers a refresh; other
            // codes fall through to null.
            if (buildListRequest.getResponseCode() == 401 && allowRefresh && account != null) {
                final StringBuilder sb = new StringBuilder("GetApiSmartlockLocksTask: response code: ");
                sb.append(buildListRequest.getResponseCode());
                sb.append(", starting RefreshTokenTask...");
                refreshStarted = true;
                SmartlockManager.refreshToken(owner, smartlock, true, false, false, account);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public final void setAccount(final Intercom account) {
        this.account = account;
    }

    public final void setAllowRefresh(final boolean allowRefresh) {
        this.allowRefresh = allowRefresh;
    }

    protected final Object doInBackground(final Object[] array) {
        return fetchLocks();
    }

    protected final void onPostExecute(final Object o) {
        final Map map = (Map) o;
        DialogHelper.dismissDialog();
        if (map != null) {
            owner.onLocksReceived(smartlock, map);
        }
        else if (!refreshStarted) {
            // The smartlock's current availability is passed through unchanged.
            owner.disableSmartlock(smartlock, ResourceStrings.getResourceString(R.string.error_message), smartlock.isAvailable());
        }
    }

    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(owner.context, ResourceStrings.getResourceString(R.string.loading), false);
    }

}
