/*
 * Any click, whatever the view, calls showPeripherals on the fragment given at construction.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

/**
 * Click on the peripherals cell of the device settings: loads the device's peripherals and opens
 * their list.
 */
final class PeripheralsClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    PeripheralsClickListener(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showPeripherals();
    }
}
