/*
 * Sets each intercom's list icon from demo mode, brand and registration or error state, then
 * refreshes the adapter, unless the settings fragment has refreshed.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

final class UpdateIconsRunnable implements Runnable {

    final SettingsFragment activity;

    UpdateIconsRunnable(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.refreshed) try {
            final List<Intercom> intercoms = activity.dataManager.getIntercoms();
            for (int i = 0; i < intercoms.size(); i++) {
                final Intercom intercom = intercoms.get(i);
                int resid;
                // In demo mode registration is not checked: the brand alone picks the custom or
                // plain icon.
                if (activity.accountManager.isDemoActive()) {
                    resid = IntercomUtils.isIndoorStationBrandNow() ? R.drawable.ic_intercom_custom : R.drawable.ic_intercom;
                } else {
                    // Otherwise an unregistered intercom gets the inactive variant of its brand's
                    // icon.
                    if (IntercomUtils.isIndoorStationBrandNow()) {
                        final boolean reg = IntercomStore.getInstance().isRegistered(intercom);
                        resid = reg ? R.drawable.ic_intercom_custom : R.drawable.ic_intercom_custom_inactive;
                    } else {
                        resid = IntercomStore.getInstance().isRegistered(intercom) ? R.drawable.ic_intercom : R.drawable.ic_intercom_inactive;
                    }
                }
                // an error state overrides the icon chosen above
                if (!IntercomUtils.isIndoorStationBrandNow()) {
                    // Reached in demo mode too, so an error shows the error icon there as well,
                    // but never for the indoor station brand.
                    if (IntercomStore.getInstance().hasError(intercom))
                        resid = R.drawable.ic_intercom_error;
                }
                intercom.setIcon(activity.getResources().getDrawable(resid));
            }
            // refreshed is checked again after the loop; the adapter is notified only if it is
            // still false.
            if (!activity.refreshed)
                activity.deviceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception ends the loop early; icons set so far stay, and the adapter is not
            // notified.
            e.printStackTrace();
        }
    }
}
