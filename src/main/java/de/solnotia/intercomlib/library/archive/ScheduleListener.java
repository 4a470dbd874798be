/*
 * Receives the results of listSchedules as a possibly empty list, and onSaved after saveSchedule
 * gets a JSON reply with HTTP 200.
 */
package de.solnotia.intercomlib.library.archive;

import de.solnotia.intercomlib.models.DeviceStatus;

import java.util.List;

public interface ScheduleListener extends ClientListener {

    void onSchedules(List<DeviceStatus> schedules);

    void onSaved();
}
