/*
 * Callback that SaveClickListener2 uses to save a schedule edited in ScheduleFragment2, or a
 * notification in weekday mode.
 */
package de.solnotia.intercomlib.fragments.admin;

import java.util.Date;

import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.ScheduleType;

/**
 * Receives the schedule changes made in {@link ScheduleFragment2}.
 */
public interface ScheduleListener {
    void saveSchedule(ActionSchedule schedule, ScheduleType mode, String actionId, String arg, Date fromDate, Date toDate, boolean once);

    /**
     * SaveClickListener2 passes null as extra.
     */
    void saveNotification(ActionSchedule schedule, String actionId, String arg, String extra);
}
