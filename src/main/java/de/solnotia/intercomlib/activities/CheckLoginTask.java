/*
 * First step of the admin login. In the background it asks the data store whether the device at
 * the decoded address supports HTTPS. It then hands that answer to StartTasksRunnable on the UI
 * thread, which starts the detection task and the user-fetch task.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class CheckLoginTask extends AsyncTask<Object, Void, Boolean> {
    final AdminLoginFragment owner;
    String address;
    String username;

    public CheckLoginTask(AdminLoginFragment adminLoginFragment, String address, String username) {
        this.owner = adminLoginFragment;
        this.address = address;
        this.username = username;
    }

    @Override
    protected final Boolean doInBackground(Object... objects) {
        return AdminLoginFragment.dataStore.supportsHttps(this.owner.context, GeneralUtils.decodeBase64(this.address));
    }

    @Override
    protected final void onPostExecute(Boolean aBoolean) {
        // Nothing is started once the fragment has been detached from its activity.
        if (this.owner.getActivity() != null) {
            this.owner.getActivity().runOnUiThread(new StartTasksRunnable(this, aBoolean));
        }
    }
}
