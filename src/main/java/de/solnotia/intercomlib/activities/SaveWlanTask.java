/*
 * Fetches the Wi-Fi list again in the background. onPreExecute shows a loading dialog, and
 * doInBackground asks the server proxy for the list using the fragment's admin credentials and
 * HTTPS flag. onPostExecute closes the dialog, then either stores the JSON and rebuilds the list
 * or shows a scan-failed dialog.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONObject;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;

final class SaveWlanTask extends AsyncTask {

    final WifiSettingsFragment owner;
    private JSONObject result;

    SaveWlanTask(final WifiSettingsFragment owner) {
        this.owner = owner;
    }

    private Boolean fetchWlan() {
        try {
            result = WifiSettingsFragment.serverProxy.getWlanList(owner.context, owner.adminUser, owner.adminPass, owner.httpsSupported);
            // A null or empty object is handled like an I/O failure, so the catch clears result
            // and the task reports false.
            if (result == null || result.length() == 0) {
                throw new IOException("No WLAN was read");
            }
        } catch (IOException ioe) {
            result = null;
            ioe.printStackTrace();
        }

        return result != null;
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        return fetchWlan();
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Boolean success = (Boolean) result;

        DialogHelper.dismissDialog();

        if (success) {
            // loadNetworks reuses the existing networks list when there is one, and
            // notifyDataSetChanged then asks the adapter to redraw its rows.
            owner.wlanJson = this.result;
            owner.loadNetworks();
            owner.networkAdapter.notifyDataSetChanged();
        } else {
            DialogHelper.showDialog(owner.context, owner.context.getResources().getString(R.string.wlanScanFailed));
        }
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(owner.context, owner.getString(R.string.loading), false);
    }
}
