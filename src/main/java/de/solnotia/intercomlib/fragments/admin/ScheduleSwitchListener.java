/*
 * Writes each change of the once switch straight into the schedule and marks unsaved changes; it
 * also fires when loadSettings or ModeSelectListener set the switch.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class ScheduleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final ScheduleFragment2 owner;

    ScheduleSwitchListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.schedule.setOnce(isChecked);
        owner.setConfirmOnLeave(true);
    }
}
