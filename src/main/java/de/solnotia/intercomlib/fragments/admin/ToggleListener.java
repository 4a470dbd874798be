/*
 * Handles the motion switch: it shows and refreshes the motion options when on, hides them when
 * off, and stores the state in motionSettings. Only a change made while the button is pressed
 * marks unsaved changes, so setting the switch from code does not trigger leave confirmation.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceSettingsFragment owner;

    ToggleListener(DeviceSettingsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            owner.mainActivity.setConfirmOnLeave(true);
        }
        if (isChecked) {
            owner.showMotionOptions();
            owner.refreshMotionOptions();
        } else {
            owner.hideMotionOptions();
        }
        owner.motionSettings.setMotion(isChecked);
    }
}
