/*
 * Selection handler that treats the chosen item as a Peripheral and opens the add-peripheral
 * screen for it; any other LabeledItem type makes the cast throw ClassCastException.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.fragments.ItemChosenListener;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

final class PeripheralChooserListener implements ItemChosenListener {
    final DeviceConfigFragment owner;

    PeripheralChooserListener(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onItemChosen(LabeledItem abstractListItem) {
        owner.showPeripheralAdd((Peripheral) abstractListItem);
    }
}
