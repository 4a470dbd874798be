/*
 * Fetches a smartlock's user configuration from the server in the background, then decides on the
 * UI thread how to act on it. Callers set the account and smartlock before executing, because
 * doInBackground dereferences both. onPreExecute shows a progress dialog and onPostExecute
 * dismisses it before branching. With an extra id the bytes are decrypted into a token. Without
 * one the user is asked to confirm, and both dialog listeners keep a reference back to this task.
 */
package de.solnotia.intercomlib.library.app;

import android.os.AsyncTask;

import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.R;

import org.json.JSONObject;

final class DownloadDoorTask extends AsyncTask {

    Intercom account;

    ApiSmartlock smartlock;

    private DownloadDoorTask(final SmartlockManager owner) {
        super();
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; it only separates this package-visible constructor from the
     * private one.
     */
    DownloadDoorTask(final SmartlockManager owner, final byte ignored) {
        this(owner);
    }

    final SmartlockManager owner;

    public final void setAccount(final Intercom account) {
        this.account = account;
    }

    public final void setSmartlock(final ApiSmartlock smartlock) {
        this.smartlock = smartlock;
    }

    protected final Object doInBackground(final Object[] array) {
        return ServerProxy.getInstance().getUserConfig(account, smartlock.getTypeName(), owner.context);
    }

    protected final void onPostExecute(final Object o) {
        final byte[] array = (byte[]) o;
        DialogHelper.dismissDialog();
        if (array != null) {
            // A non-empty extra id serves as the decryption key; if decryption or token parsing
            // fails, the smartlock fragment is shown instead.
            if (smartlock.getExtraId() != null && smartlock.getExtraId().length() > 0) {
                final JSONObject decryptJson = SmartlockManager.decryptJson(array, smartlock.getExtraId());
                if (decryptJson == null || !smartlock.parseToken(decryptJson.toString())) {
                    owner.showSmartlockFragment(smartlock, true);
                }
            }
            else {
                DialogUtils.showConfirmWithCancel(owner.context, ResourceStrings.getResourceString(R.string.confirmOpen), smartlock.getName(), new ShowFragmentClickListener(this, array), new RetryRefreshClickListener(this));
            }
        }
        else {
            // No downloaded config also falls back to the smartlock fragment.
            owner.showSmartlockFragment(smartlock, true);
        }
    }

    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(owner.context, ResourceStrings.getResourceString(R.string.loading), false);
    }

}
