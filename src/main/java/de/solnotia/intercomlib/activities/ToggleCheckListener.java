/*
 * Reacts to changes of the local ring toggle in DeviceConfigFragment.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

/**
 * Listener class invoked when a toggle switch is pressed.
 * 
 */
final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener
{

    final DeviceConfigFragment activity;

    ToggleCheckListener(DeviceConfigFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // isPressed is true only while the user touches the button, so changes made in code
        // through setChecked are ignored.
        if (buttonView.isPressed()) {
            // With recording enabled the change goes through a confirmation dialog; otherwise it
            // is applied at once and the screen is flagged to confirm before leaving.
            if (this.activity.ringRecordingEnabled) {
                this.activity.showRecordingConfirmDialog(this.activity.ringLocalSwitch, false, false, isChecked);
            } else {
                this.activity.onCloudSwitchChanged(this.activity.ringLocalSwitch, false);
                this.activity.setConfirmOnLeave(true);
            }
        }
    }

}
