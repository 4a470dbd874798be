/*
 * Click handler that forwards every click to DeviceConfigFragment.showDeviceSettings(), ignoring
 * the clicked view.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ToggleClickListener2 implements View.OnClickListener {
    final DeviceConfigFragment activity;

    ToggleClickListener2(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDeviceSettings();
    }
}
