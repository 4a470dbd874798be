/*
 * Keeps config lists in step in two places: the peripheral stored in owner.deviceList, found by
 * equality with the passed one, and the passed peripheral itself. Applied settings are inserted or
 * replaced in both lists. Saved settings remove the config from both and reset the container.
 * Either path then refreshes the peripheral list.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.peripheral.configure.PeripheralSettingsCallback;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;

final class ConfigureCallback implements PeripheralSettingsCallback {
    final DeviceConfigFragment owner;

    ConfigureCallback(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onSettingsApplied(Peripheral peripheral, Peripheral2 parameter) {
        // The passed peripheral must be in deviceList, or indexOf gives -1 and get throws.
        Peripheral storedPeripheral = (Peripheral) owner.deviceList.get(owner.deviceList.indexOf(peripheral));
        // Each list is searched on its own because the two peripherals may be distinct objects
        // holding different lists; a config absent from a list (index -1) is appended instead of
        // set.
        int index1 = storedPeripheral.getConfigs().indexOf(parameter);
        int index2 = peripheral.getConfigs().indexOf(parameter);
        if (index1 < 0) {
            storedPeripheral.getConfigs().add(parameter);
        } else {
            storedPeripheral.getConfigs().set(index1, parameter);
        }

        if (index2 < 0) {
            peripheral.getConfigs().add(parameter);
        } else {
            peripheral.getConfigs().set(index2, parameter);
        }

        owner.peripheralListFragment.refreshList();
    }

    @Override
    public final void onSettingsSaved(Peripheral peripheral, Peripheral2 config) {
        Peripheral peripheral2 = (Peripheral) owner.deviceList.get(owner.deviceList.indexOf(peripheral));
        peripheral.getConfigs().remove(config);
        peripheral2.getConfigs().remove(config);
        owner.peripheralListFragment.refreshList();
        owner.resetContainer();
    }
}
