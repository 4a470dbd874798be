package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

final class SettingsLoadTask extends AsyncTask<Void, Void, Boolean> {
    final DeviceConfigFragment owner;

    SettingsLoadTask(DeviceConfigFragment o) {
        owner = o;
    }

    private Boolean loadSettings() {
        try {
            boolean success = true;

            // When skipUsers is set, the tag fetch is skipped and success stays true. Otherwise a
            // null result fails the load.
            if (!owner.skipUsers) {
                owner.selectedUserTags = ApiHolder.api.getArchivePrivacy(owner.context, owner.intercom);
                success = owner.selectedUserTags != null;
            }

            // Skipped for both indoor and door station brands.
            if (!IntercomUtils.isIndoorStationBrandNow() && !IntercomUtils.isDoorStationBrandNow()) {
                ServerProxy api = ApiHolder.api;
                Context context = owner.context;
                Intercom device = owner.intercom;
                // ACAP devices take the flag from the model. Other devices compare the event
                // custom parameter with "light=on".
                owner.ownerAllowed = device.isAcapSupport() ? device.isLight() : "light=on".equals(api.getParam("Event.E0.Actions.A0.CustomParams"));
            }
            return success;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return loadSettings();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        owner.onTaskFinished(this, success);
    }
}
