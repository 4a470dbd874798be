/*
 * Handles a change of the ring cloud switch that the user made by pressing it; changes made from
 * code are ignored. With input recording enabled, a confirmation dialog gets the new state.
 * Otherwise the change is applied and confirmation on leave is requested.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class ToggleCheckedListener2 implements CompoundButton.OnCheckedChangeListener {

	final DeviceConfigFragment activity;

	ToggleCheckedListener2(DeviceConfigFragment inputConfigFragment) {
		super();
		this.activity = inputConfigFragment;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (buttonView.isPressed()) {
			if (activity.inputRecordingEnabled) {
				activity.showRecordingConfirmDialog(activity.ringCloudSwitch, true, false, isChecked);
			} else {
				activity.onCloudSwitchChanged(activity.ringCloudSwitch, true);
				activity.setConfirmOnLeave(true);
			}
		}
	}
}
