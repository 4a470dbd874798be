/*
 * Row click handler for the door-chime list. The index fixed at construction picks a config from
 * doorChime.getConfigs, and that config is passed together with the chime to the listener's
 * onPeripheralError.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.view.View;

import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;

final class DoorChimeItemClickListener implements View.OnClickListener {
    final int index;
    final ConfigurePeripheralDoorChimeFragment fragment;

    DoorChimeItemClickListener(ConfigurePeripheralDoorChimeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.listener.onPeripheralError(this.fragment.doorChime, (Peripheral2) this.fragment.doorChime.getConfigs().get(this.index));
    }
}
