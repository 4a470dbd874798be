/*
 * Click handler for the time row that passes the edited schedule to the fragment's
 * ScheduleListener. Weekday mode saves a notification; every other mode saves the schedule with
 * its dates and once flag.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.library.app.ScheduleType;

final class SaveClickListener2 implements View.OnClickListener {
    private final ScheduleFragment2 owner;

    SaveClickListener2(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Unsaved changes are marked even when no listener is set.
        owner.setConfirmOnLeave(true);
        if (owner.listener != null) {
            if (owner.mode == ScheduleType.ON_WEEKDAYS) {
                // Notifications don't use a schedule type or dates.
                owner.listener.saveNotification(owner.schedule, owner.getNotifyAction(), owner.getNotifyArg(), null);
            } else {
                owner.listener.saveSchedule(
                        owner.schedule,
                        owner.mode,
                        owner.schedule.getInput(),
                        owner.getExtraValue(),
                        owner.fromDate,
                        owner.toDate,
                        owner.enabledSwitch.isChecked());
            }
        }
    }
}
