/*
 * Schedule listener whose saveSchedule ignores its input. Notifications record an empty setting
 * and load an empty rule into the given schedule. They then hand everything to onScheduleAction
 * with a refresh callback bound to this listener and that schedule.
 */
package de.solnotia.intercomlib.activities;

import java.util.Date;

import de.solnotia.intercomlib.fragments.admin.ScheduleListener;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.ScheduleType;

final class NoopAdminCallback implements ScheduleListener {
    final DeviceConfigFragment activity;

    NoopAdminCallback(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void saveSchedule(ActionSchedule schedule, ScheduleType type, String value, String start, Date startDate, Date endDate, boolean selectedState) {
    }

    @Override
    public final void saveNotification(ActionSchedule schedule, String keycodes, String integerValue, String booleanValue) {

        // keycode is the empty string whatever the keycodes argument holds.
        String keycode = "";

        if ("".equals(keycodes)) {
            keycode = "";
        }

        activity.onSettingChanged(keycode, "");

        schedule.loadRule(keycode, "");

        // The original keycodes, integer and boolean values go through unchanged.
        activity.onScheduleAction(schedule, keycodes, integerValue, booleanValue, new ActivityRefreshCallback(this, schedule));
    }
}
