/*
 * Fetches the intercom owner's e-mail into owner.ownerMail on a background thread, then reports to
 * afterGetDataTasks along with this task.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.network.ServerProxy;
import android.os.AsyncTask;

final class DeviceLoadTask extends AsyncTask<Void, Void, Boolean> {
    final DeviceConfigFragment owner;

    DeviceLoadTask(DeviceConfigFragment o) {
        owner = o;
    }

    private Boolean loadDevice() {
        try {
            owner.ownerMail = ServerProxy.getInstance().getOwnerEmail(owner.context, owner.intercom);
        } catch (Exception e) {
            // a missing owner e-mail does not fail the load
        }

        // When the lookup throws, ownerMail keeps its previous value, and the value passed on is
        // true in every case.
        return true;
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return loadDevice();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        owner.afterGetDataTasks(this, success);
    }
}
