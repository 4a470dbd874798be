/*
 * Hands the fragment's peripheral and its newKeycodes list, as they are at click time, to the
 * listener's onPeripheralsUpdated.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.view.View;

final class DoorChimeSelectClickListener implements View.OnClickListener {
    final ConfigurePeripheralDoorChimeFragment fragment;

    DoorChimeSelectClickListener(ConfigurePeripheralDoorChimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.listener.onPeripheralsUpdated(this.fragment.peripheral, this.fragment.newKeycodes);
    }
}
