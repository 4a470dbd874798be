/*
 * Runs when a device's info has loaded: copies the device's ringtone into its type's suffix, then
 * asks the owner fragment's list adapter to redraw so the new suffix appears.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.models.DeviceItem;
import de.solnotia.intercomlib.tasks.DeviceInfoListener;

final class AdapterRefreshCallback implements DeviceInfoListener {
    final AdminLoginFragment owner;

    AdapterRefreshCallback(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void onInfoLoaded(DeviceItem deviceItem) {
        deviceItem.getType().setSuffix(deviceItem.getRingtone());
        // The redraw is skipped when no adapter exists yet or the fragment is no longer attached
        // to an activity.
        if (this.owner.adapter != null && this.owner.getActivity() != null) {
            this.owner.adapter.notifyDataSetChanged();
        }
    }
}
