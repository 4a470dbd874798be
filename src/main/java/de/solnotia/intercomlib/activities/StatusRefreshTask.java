/*
 * Fetches the intercom's network mode in the background and stores it straight into the fragment's
 * networkType. Afterwards, on the UI thread, it refreshes the save button and the network label
 * unless the task was cancelled.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;

final class StatusRefreshTask extends AsyncTask {
    final IntercomEditFragment activity;

    public StatusRefreshTask(IntercomEditFragment activity) {
        this.activity = activity;
    }

    private StatusResult fetchStatus() {
        try {
            // On failure networkType keeps its previous value, and the UI refresh still runs
            // afterwards.
            activity.networkType = ServerProxy.getInstance().getNetworkMode(
                    activity.getAppContext(),
                    activity.intercom.getUser(),
                    activity.intercom.getPassword(),
                    activity.intercom.isHttpsSupported()
            );
            
            new StringBuilder("status: ").append(activity.networkType);
        } catch (Exception e) {
            new StringBuilder("error: ").append(e);
            e.printStackTrace();
        }
        // Returns null on every path; the fragment field is the only output.
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return fetchStatus();
    }

    @Override
    protected final void onPostExecute(Object result) {
        StatusResult statusResult = (StatusResult) result;
        new StringBuilder("postex: ").append(statusResult);
        
        if (isCancelled()) {
            return;
        }
        activity.updateSaveButton();
        activity.updateNetworkLabel();
    }
}
