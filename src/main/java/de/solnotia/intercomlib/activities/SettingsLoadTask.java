/*
 * Loads settings on a background thread and reports to afterGetDataTasks. Unless skipUsers is set,
 * it fetches the archive privacy tags into owner.notifyTags, and a null result marks failure.
 * Outside the indoor-station and partner brands, it also sets owner.lightEnabled.
 */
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

            if (!owner.skipUsers) {
                owner.notifyTags = ServerProxy.getInstance().getArchivePrivacy(owner.context, owner.intercom);
                success = owner.notifyTags != null;
            }

            if (!IntercomUtils.isIndoorStationBrandNow() && !IntercomUtils.isPartnerBrandNow()) {
                ServerProxy api = ServerProxy.getInstance();
                Context context = owner.context;
                Intercom device = owner.intercom;
                // When isAcapSupport is true, the flag comes from the intercom itself; otherwise
                // it is true only if the fetched parameter equals exactly "light=on", so null or
                // any other value gives false.
                owner.lightEnabled = device.isAcapSupport() ? device.isLight() : "light=on".equals(api.getParam("Event.E0.Actions.A0.CustomParams"));
            }
            // The light lookup never changes success, but any exception from it makes the whole
            // task report false.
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
        owner.afterGetDataTasks(this, success);
    }
}
