/*
 * Runs owner.store.load on a background thread and passes its Boolean result, together with this
 * task, to afterGetDataTasks.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

final class LoadFavoritesTask extends AsyncTask<Void, Void, Boolean> {
    final DeviceConfigFragment owner;

    LoadFavoritesTask(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return owner.store.load();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        owner.afterGetDataTasks(this, success);
    }
}
