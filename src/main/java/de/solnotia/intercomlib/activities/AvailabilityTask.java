/*
 * Asks the server on a background thread whether cloud recording is available for the intercom. It
 * then reports the result to afterGetDataTasks, which also receives this task so it can tell which
 * data task finished.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.network.ServerProxy;
import android.os.AsyncTask;

import java.io.IOException;

final class AvailabilityTask extends AsyncTask<Void, Void, Boolean> {
    final DeviceConfigFragment owner;
    AvailabilityTask(DeviceConfigFragment o) { owner = o; }

    private Boolean fetchAvailability() {
        Boolean available;
        try {
            available = ServerProxy.getInstance().checkCloudRecording(owner.intercom, owner.context);
        } catch (IOException e) {
            // An IOException maps to false instead of escaping the worker thread.
            available = Boolean.FALSE;
        }

        return available;
    }

    @Override
    protected final Boolean doInBackground(Void[] aVoids) {
        return fetchAvailability();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        owner.afterGetDataTasks(this, success);
    }
}
