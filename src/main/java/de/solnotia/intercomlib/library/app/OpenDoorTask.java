/*
 * Sends a smartlock's open request in the background behind an "opening" progress dialog and
 * reacts to the HTTP code on the UI thread. The smartlock's own success code shows a toast naming
 * the door. On a 401, retryWithRefresh starts a token refresh through SmartlockManager. Otherwise,
 * refreshOnDenied on an available smartlock makes the owner retry the unlock, and failing that a
 * failure toast is shown. Any other code also shows the failure toast.
 */
package de.solnotia.intercomlib.library.app;

import android.os.AsyncTask;

import com.android.volley.VolleyLog;

import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.R;

final class OpenDoorTask extends AsyncTask {

    boolean refreshOnDenied;
    boolean retryWithRefresh;
    private ApiSmartlock smartlock;

    private OpenDoorTask(final SmartlockManager owner) {
        super();
        this.owner = owner;
    }

    OpenDoorTask(final SmartlockManager owner, final byte ignored) {
        this(owner);
    }

    final SmartlockManager owner;

    /**
     * Returns -1 when building or sending the request throws; -1 reaches the generic failure
     * branch unless the smartlock's success code is itself -1.
     */
    private Integer sendOpenRequest() {
        try {
            return Integer.valueOf(smartlock.buildOpenRequest().getResponseCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    public final void setSmartlock(final ApiSmartlock smartlock) {
        this.smartlock = smartlock;
    }

    protected final Object doInBackground(final Object[] array) {
        return sendOpenRequest();
    }

    protected final void onPostExecute(final Object o) {
        final Integer n = (Integer) o;
        // The success code comes from the smartlock rather than a fixed 200.
        if (n.intValue() == smartlock.getSuccessCode()) {
            DialogHelper.dismissDialog();
            final String tag = VolleyLog.TAG;
            final StringBuilder sb = new StringBuilder("openDoor: smartlock ");
            sb.append(smartlock.getLabel());
            sb.append(" successfully opened");
            DialogUtils.showShortToast(owner.context, owner.context.getString(R.string.doorOpened, new Object[]{smartlock.getName()}));
        } else if (n.intValue() == 401) {
            final String tag2 = VolleyLog.TAG;
            final StringBuilder sb2 = new StringBuilder("openDoor: smartlock ");
            sb2.append(smartlock.getLabel());
            sb2.append(" unauthorized to open, try to refresh token...");
            if (retryWithRefresh) {
                SmartlockManager.refreshToken(owner, smartlock, false, true, true, owner.account);
            } else {
                if (smartlock.isAvailable() && refreshOnDenied) {
                    DialogHelper.dismissDialog();
                    owner.unlock(smartlock);
                    return;
                }
                DialogHelper.dismissDialog();
                DialogUtils.showShortToastRes(owner.context, R.string.openFailed);
            }
        } else {
            DialogHelper.dismissDialog();
            DialogUtils.showShortToastRes(owner.context, R.string.openFailed);
        }
    }

    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(owner.context, owner.context.getString(R.string.opening), false);
    }
}
