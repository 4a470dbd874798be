/*
 * Copies a toggle's checked state onto the config fragment's light switch and marks the fragment
 * to confirm on leave, so every toggle counts as an unsaved change.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceConfigFragment owner;

    CheckChangeListener(DeviceConfigFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.lightSwitch.setChecked(isChecked);
        owner.setConfirmOnLeave(true);
    }
}
