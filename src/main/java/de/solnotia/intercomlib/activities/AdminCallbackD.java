/*
 * Forwards both schedule events to the owning fragment without changing them, except that
 * notifications drop the boolean value.
 */
package de.solnotia.intercomlib.activities;

import java.util.Date;

import de.solnotia.intercomlib.fragments.admin.ScheduleListener;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.ScheduleType;

final class AdminCallbackD implements ScheduleListener {
    final DeviceConfigFragment activity;

    AdminCallbackD(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void saveSchedule(ActionSchedule schedule, ScheduleType type, String value, String start, Date startDate, Date endDate, boolean selectedState) {
        activity.showAccessRules(schedule, type, value, start, startDate, endDate, selectedState);
    }

    @Override
    public final void saveNotification(ActionSchedule schedule, String keycodes, String integerValue, String booleanValue) {
        // The booleanValue argument is not passed on, and showUserAccess gets null in place of a
        // done callback.
        activity.showUserAccess(schedule, keycodes, integerValue, null);
    }
}
