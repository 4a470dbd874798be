/*
 * For the indoor-station brand only, loads the door controller configuration on a background
 * thread and snapshots the intercom as an HTTP config into owner.doorcomDefaults. Other brands
 * report success without making a request.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class TimedLoadTask extends AsyncTask<Void, Void, Boolean> {
    final DeviceConfigFragment owner;

    TimedLoadTask(DeviceConfigFragment o) {
        owner = o;
    }

    private Boolean loadTimedData() {
        try {
            boolean success = true;

            if (IntercomUtils.isIndoorStationBrandNow()) {
                success = ServerProxy.getInstance().loadDoorControllerConfig(owner.context, owner.intercom);
                // The snapshot is taken even when the load returns false, but skipped if the load
                // throws.
                owner.doorcomDefaults = owner.intercom.toHttpConfig();
            }

            return success;
        } catch (Exception e) {
            // errors here do not fail the load
        }

        // Reached only after an exception, so a thrown error reports true while a false return
        // from the load reports false.
        return true;
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return loadTimedData();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        owner.afterGetDataTasks(this, success);
    }
}
