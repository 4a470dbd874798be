/*
 * Keeps the motion settings model, the device settings and the fragment's alarm row and cloud hint
 * in step with a motion switch.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

import de.solnotia.intercomlib.models.admin.MotionDirection;
import de.solnotia.intercomlib.models.admin.MotionSettings;

final class AdminRoleToggleListener implements CompoundButton.OnCheckedChangeListener {

    final DeviceConfigFragment owner;
    final MotionSettings adminModel;

    AdminRoleToggleListener(DeviceConfigFragment owner, MotionSettings adminModel) {
        this.owner = owner;
        this.adminModel = adminModel;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton tempSwitch, boolean b) {
        // isPressed is true only for a user tap, so setChecked calls from code still update the
        // models below but do not mark unsaved changes.
        if (tempSwitch.isPressed())
            owner.setConfirmOnLeave(true);
        owner.deviceSettings.setMotion(b);
        adminModel.setEnabled(b);
        // Switching on with direction DEACTIVATED selects BOTH; switching off leaves the stored
        // direction as it was.
        if (b) {
            if (adminModel.getDirection() == MotionDirection.DEACTIVATED)
                adminModel.setDirection(MotionDirection.BOTH);
        }
        owner.setAlarmCellEnabled(adminModel.isEnabled());
        owner.showCloudHint(b);
    }
}
