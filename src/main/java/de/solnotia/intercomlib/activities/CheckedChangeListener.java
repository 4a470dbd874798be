/*
 * Handles the user toggling the local motion switch in the device configuration screen, choosing
 * between a recording confirmation dialog, reverting the switch with a toast, or passing the
 * change on to the fragment's cloud-switch handler.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;
import android.widget.Toast;

import de.solnotia.intercomlib.R;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceConfigFragment owner;

    CheckedChangeListener(DeviceConfigFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only reacts while the switch is pressed, which filters out setChecked calls made when
        // the user is not touching it.
        if (compoundButton.isPressed()) {
            if (owner.ringMotionRecordingEnabled) {
                owner.showRecordingConfirmDialog(owner.motionLocalSwitch, false, true, isChecked);
            } else {
                // Marks the screen as having unsaved changes before any branch below runs.
                owner.setConfirmOnLeave(true);
                if (isChecked && !owner.deviceSettings.getSettings().isEnabled()) {
                    // Switch back and tell the user
                    owner.motionLocalSwitch.setChecked(false);
                    // Cancels any toast still showing so repeated taps do not queue several
                    // toasts.
                    if (owner.toast != null) {
                        owner.toast.cancel();
                    }
                    owner.toast = Toast.makeText(owner.context, R.string.option_not_available, Toast.LENGTH_LONG);
                    owner.toast.show();
                } else {
                    owner.onCloudSwitchChanged(owner.motionLocalSwitch, false);
                }
            }
        }
    }
}
