/*
 * Starts a DoorChimeTestTask for the detail screen. The task plays the stored ringtone with the
 * chime's volume and the config's repeat, and it disables testButton2 while it runs. The
 * DetailTestEnabledCondition passed in is checked at the end to decide whether to re-enable that
 * button.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.view.View;

import de.solnotia.intercomlib.models.device.peripheral.PeripheralDoorChime;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralDoorbell;

final class DetailDoorChimeTestClickListener implements View.OnClickListener {
    final ConfigureDetailPeripheralDoorChimeFragment fragment;

    DetailDoorChimeTestClickListener(ConfigureDetailPeripheralDoorChimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PeripheralDoorbell peripheral = this.fragment.peripheral2;
        // The cast requires the fragment's peripheral to be a PeripheralDoorChime.
        new DoorChimeTestTask(new DetailTestEnabledCondition(this), this.fragment.getActivity(),
            this.fragment.mainActivity, this.fragment.peripheral,
            peripheral.getStoredRingtone(), ((PeripheralDoorChime) this.fragment.peripheral).getVolume(),
            peripheral.getRepeat(), this.fragment.testButton2).execute(new Void[0]);
    }
}
