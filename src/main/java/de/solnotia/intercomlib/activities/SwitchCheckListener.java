/*
 * Applies the HTTP switch state to the device configuration fragment: it marks changes for a
 * confirmation on leave, updates the intercom's HTTP flag and the doorcom defaults, and enables or
 * disables the doorcom fields.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceConfigFragment activity;

    SwitchCheckListener(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setConfirmOnLeave(true);
        activity.intercom.setHttpEnabled(isChecked);
        activity.doorcomDefaults.setActive(isChecked);
        activity.setDoorcomFieldsEnabled(isChecked);

        // Once the fields are disabled the keyboard is hidden.
        if (!isChecked) {
            activity.hideKeyboard();
        }
    }
}
