/*
 * Confirms a change to a recording switch. It marks the fragment modified and clears the recording
 * flag tied to whichever of four switches fired. When both the notify and gated flags are set but
 * the device setting is disabled, it unchecks the switch, shows a hint and stops. Otherwise it
 * forwards the switch to onCloudSwitchChanged.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.widget.Switch;
import android.widget.Toast;

import de.solnotia.intercomlib.R;

final class SwitchToggleListener implements DialogInterface.OnClickListener {
    final DeviceConfigFragment activity;
    final Switch checkbox;
    final boolean notifyFlag;
    final boolean gatedFlag;
    final boolean enabledFlag;

    SwitchToggleListener(DeviceConfigFragment deviceConfigActivity, Switch checkbox, boolean notifyFlag, boolean gatedFlag, boolean enabledFlag) {
        activity = deviceConfigActivity;
        this.checkbox = checkbox;
        this.notifyFlag = notifyFlag;
        this.gatedFlag = gatedFlag;
        this.enabledFlag = enabledFlag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int stateId) {

        activity.setConfirmOnLeave(true);

        // Reference comparison: the checkbox must be the very switch instance the fragment holds.
        // A switch matching none of the four clears no flag.
        if (checkbox == activity.ringCloudSwitch) {
            activity.inputRecordingEnabled = false;
        } else if (checkbox == activity.motionCloudSwitch) {
            activity.inputMotionRecordingEnabled = false;
        } else if (checkbox == activity.ringLocalSwitch) {
            activity.ringRecordingEnabled = false;
        } else if (checkbox == activity.motionLocalSwitch) {
            activity.ringMotionRecordingEnabled = false;
        }


        // When both flags are set but the feature isn't enabled, revert the switch and show a hint
        if (notifyFlag && gatedFlag) {
            // The flag above is already cleared when this check rejects the change.
            if (!activity.deviceSettings.getSettings().isEnabled()) {
                checkbox.setChecked(false);

                // Cancelling the previous toast keeps hints from queuing up on repeated taps.
                if (activity.toast != null) {
                    activity.toast.cancel();
                }

                activity.toast = Toast.makeText(activity.context, R.string.featureUnavailable, Toast.LENGTH_LONG);
                activity.toast.show();

                // Skips onCloudSwitchChanged, so a rejected toggle is never forwarded.
                return;
            }
        }

        activity.onCloudSwitchChanged(checkbox, notifyFlag);
    }
}
