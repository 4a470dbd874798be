/*
 * Loads the external intercom model list into owner.modelList on a background thread. On the UI
 * thread it matches the intercom's configured manufacturer and model against that list, then
 * notifies afterGetDataTasks.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.network.ServerProxy;
import android.os.AsyncTask;

import de.solnotia.intercomlib.models.admin.ModelGroup;

final class ExternalIntercomTask extends AsyncTask<Void, Void, Boolean> {
    final DeviceConfigFragment owner;

    ExternalIntercomTask(DeviceConfigFragment o) {
        owner = o;
    }

    private Boolean loadExternalIntercom() {
        try {
            owner.modelList = ServerProxy.getInstance().getExternalIntercoms(owner.context, owner.intercom);
            // A null list or any exception counts as failure.
            return owner.modelList != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return loadExternalIntercom();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        // doorcomConfig and doorcomStatus change only on success; after a failed load they keep
        // their earlier values.
        if (success) {
            owner.doorcomConfig = ModelGroup.findGroup(owner.modelList, owner.intercom.getExternalIntercomManufacturer());
            owner.doorcomStatus = ModelGroup.findModel(owner.modelList, owner.intercom.getExternalIntercomManufacturer(), owner.intercom.getExternalIntercomModel());
        }
        owner.afterGetDataTasks(this, success);
    }
}
