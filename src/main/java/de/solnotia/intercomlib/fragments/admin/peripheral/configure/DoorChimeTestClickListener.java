/*
 * Starts a DoorChimeTestTask on the door-chime screen using the first config's stored ringtone and
 * repeat together with the chime's volume. The task disables addKeycodeButton while it runs.
 * Because the condition is null, the task always re-enables that button afterwards.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.view.View;

import de.solnotia.intercomlib.models.device.peripheral.PeripheralDoorbell;

final class DoorChimeTestClickListener implements View.OnClickListener {
    final ConfigurePeripheralDoorChimeFragment fragment;

    DoorChimeTestClickListener(ConfigurePeripheralDoorChimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Requires at least one config, and the first one must be a PeripheralDoorbell.
        PeripheralDoorbell doorbellPeripheral = (PeripheralDoorbell) this.fragment.doorChime.getConfigs().get(0);
        new DoorChimeTestTask(null, this.fragment.getActivity(), this.fragment.mainActivity, this.fragment.peripheral, doorbellPeripheral.getStoredRingtone(), this.fragment.doorChime.getVolume(), doorbellPeripheral.getRepeat(), this.fragment.addKeycodeButton).execute(new Void[0]);
    }
}
