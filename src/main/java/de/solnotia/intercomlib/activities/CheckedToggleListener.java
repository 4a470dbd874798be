/*
 * Handles the user flipping the motion cloud-recording switch: it either defers to a confirmation
 * dialog, applies the change, or refuses it when cloud recording is unavailable.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;
import android.widget.Toast;

import de.solnotia.intercomlib.R;

final class CheckedToggleListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceConfigFragment owner;

    CheckedToggleListener(DeviceConfigFragment deviceConfigFragment) {
        this.owner = deviceConfigFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Only presses by the user are handled. The setChecked(false) below fires this listener
        // again, but that call is ignored here because the button is not pressed.
        if (compoundButton.isPressed()) {
            if (this.owner.inputMotionRecordingEnabled) {
                this.owner.showRecordingConfirmDialog(this.owner.motionCloudSwitch, true, true, z);
                return;
            }
            this.owner.setConfirmOnLeave(true);
            // Switching off is always applied; switching on is applied only when the device has
            // valid cloud recording.
            if (!z || this.owner.device.hasCloudRecordingValid()) {
                this.owner.onCloudSwitchChanged(this.owner.motionCloudSwitch, true);
                return;
            }
            this.owner.motionCloudSwitch.setChecked(false);
            // The previous toast is cancelled so that repeated refusals do not queue up.
            if (this.owner.toast != null) {
                this.owner.toast.cancel();
            }
            this.owner.toast = Toast.makeText(this.owner.context, R.string.cloudRecordingUnavailable, Toast.LENGTH_LONG);
            this.owner.toast.show();
        }
    }
}
