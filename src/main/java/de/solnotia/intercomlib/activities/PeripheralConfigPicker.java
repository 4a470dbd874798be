/*
 * Selection handler bound to one Peripheral. When a config entry is chosen, it resets the
 * fragment's container and opens the configure detail for that peripheral and entry, passing true
 * as the final flag.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.fragments.ItemChosenListener;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;

final class PeripheralConfigPicker implements ItemChosenListener {
    final DeviceConfigFragment owner;
    final Peripheral peripheral;

    PeripheralConfigPicker(DeviceConfigFragment owner1, Peripheral peripheral1) {
        owner = owner1;
        peripheral = peripheral1;
    }

    @Override
    public final void onItemChosen(LabeledItem chosenItem) {
        owner.resetContainer();
        // The chosen item must be a Peripheral2 config entry, or the cast throws.
        owner.showConfigureDetail(peripheral, (Peripheral2) chosenItem, true);
    }
}
