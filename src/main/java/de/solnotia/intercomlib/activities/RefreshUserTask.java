/*
 * First step of a two-task user reload. It shows a loading dialog, optionally re-checks HTTPS
 * support in the background, then on the UI thread starts ReadUserTask with the doorbell switch
 * state.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.dialogs.DialogHelper;

final class RefreshUserTask extends AsyncTask {
    final IntercomEditFragment activity;
    private boolean syncFirst;

    public RefreshUserTask(IntercomEditFragment activity, boolean syncFirst) {
        this.activity = activity;
        this.syncFirst = syncFirst;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // With syncFirst set, supportsHttps is queried first, so the refreshUser call in
        // ReadUserTask uses the updated flag.
        if (syncFirst && activity.intercom != null) {
            activity.intercom.setHttpsSupported(ServerProxy.getInstance().supportsHttps(
                    activity.context,
                    activity.intercom.getUser()
            ));
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            boolean doorbellEnabled = false;
            
            // The switch is read only for a reachable intercom; otherwise false is passed.
            if (activity.intercom != null && activity.intercom.isReachable()) {
                doorbellEnabled = activity.notifySwitch.isChecked();
            }

            // Stored in activity.saveTask and run on activity.executor instead of AsyncTask's
            // default executor.
            activity.saveTask = new ReadUserTask(activity, doorbellEnabled);
            activity.saveTask.executeOnExecutor(activity.executor, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Shown before the background step; ReadUserTask dismisses it through DialogHelper when it
        // finishes.
        DialogHelper.showProgressDialog(
                activity.context,
                ResourceStrings.getResourceString(R.string.loadingMessage),
                false
        );
    }
}
