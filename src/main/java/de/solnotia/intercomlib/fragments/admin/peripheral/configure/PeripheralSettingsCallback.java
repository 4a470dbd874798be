/*
 * Receives results from the detail fragment's tasks. ApplyDetailTask calls onSettingsApplied and
 * SaveDetailTask calls onSettingsSaved, each only after an OK status.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;

public interface PeripheralSettingsCallback {
    void onSettingsApplied(Peripheral peripheral, Peripheral2 peripheralConfig);

    void onSettingsSaved(Peripheral peripheral, Peripheral2 peripheralConfig);
}
