/*
 * Peripheral list hook: the add button opens the peripheral type list. Selecting an existing
 * peripheral opens its detail with the flag false, unlike the true that
 * PeripheralSelectionCallback passes after an add.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralCallback;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

final class PeripheralRefreshCallback implements PeripheralCallback {
    final DeviceConfigFragment owner;

    PeripheralRefreshCallback(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onAddClicked() {
        owner.showPeripheralTypes();
    }

    @Override
    public final void onPeripheralSelected(Peripheral peripheral) {
        owner.showPeripheralDetail(peripheral, false);
    }
}
