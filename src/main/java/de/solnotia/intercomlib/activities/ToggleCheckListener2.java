/*
 * Reacts to the light toggle by marking the device configuration fragment as changed and storing
 * the checked state as the light-enabled setting.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class ToggleCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final DeviceConfigFragment activity;

    ToggleCheckListener2(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.isPressed();
        activity.setConfirmOnLeave(true);
        activity.deviceSettings.setLightEnabled(isChecked);
    }
}
