/*
 * Fetches the intercom's transponder list on a background thread and writes it straight into
 * owner.keycodeList, then on the UI thread either shows a load error dialog or passes the list to
 * the transponder overview fragment and opens it. Both branches act only when errorPending was set
 * before execution. If the flag was never set, nothing is shown, although keycodeList has already
 * been assigned.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.network.ServerProxy;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

import java.io.IOException;

public final class ActivationTask extends AsyncTask<Void, Void, Boolean> {
    private boolean errorPending;
    final DeviceConfigFragment owner;

    public ActivationTask(DeviceConfigFragment o) {
        owner = o;
    }

    private Boolean fetchNumber() {
        try {
            owner.keycodeList = ServerProxy.getInstance().getTransponders(owner.intercom, owner.context);
            // A null list counts as failure, just as an IOException does below.
            return owner.keycodeList != null;
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }

    public final void enableErrorDialog(boolean enable) {
        errorPending = true;
    }

    @Override
    protected final Boolean doInBackground(Void[] aVoids) {
        return fetchNumber();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        // fetchNumber never yields null, so unboxing here is sound.
        if (!success) {
            if (errorPending) {
                DialogHelper.dismissDialog();
                String comment = String.format(ResourceStrings.getResourceString(R.string.loadErrorFormat),
                        ResourceStrings.getResourceString(R.string.transponders_label));
                String contactName = ResourceStrings.getResourceString(R.string.errorTitle);
                DialogUtils.showConfirm(owner.context, contactName, comment, null);
                errorPending = false;
            }
        } else {
            if (errorPending) {
                DialogHelper.dismissDialog();
                errorPending = false;

                owner.transponderOverviewFragment.setTransponders(owner.keycodeList);
                owner.openFragment(owner.transponderOverviewFragment);
            }
        }
    }
}
