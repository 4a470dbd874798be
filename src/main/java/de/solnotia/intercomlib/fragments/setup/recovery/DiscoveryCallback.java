/*
 * When a DeviceInfoTask finishes loading one device's details, this asks the list adapter to
 * redraw so the updated item shows.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import de.solnotia.intercomlib.models.DeviceItem;
import de.solnotia.intercomlib.tasks.DeviceInfoListener;

final class DiscoveryCallback implements DeviceInfoListener {
    final DiscoveryTask owner;

    DiscoveryCallback(DiscoveryTask discoveryTask) {
        this.owner = discoveryTask;
    }

    @Override
    public final void onInfoLoaded(DeviceItem deviceItem) {
        this.owner.owner.adapter.notifyDataSetChanged();
    }
}
