/*
 * Completion listener for list-schedules calls. It casts the reply to JSONObject, has the client
 * convert its "schedules" array into DeviceStatus objects, and passes the list to every
 * ScheduleListener. A malformed reply produces a shorter or empty list rather than an exception.
 */
package de.solnotia.intercomlib.library.archive;

import de.solnotia.intercomlib.models.DeviceStatus;

import java.util.List;

import org.json.JSONObject;

final class ListSchedulesCallback implements com.android.volley.Response.Listener {
    final ScheduleClient client;

    ListSchedulesCallback(ScheduleClient client) {
        this.client = client;
    }

    @Override
    public final void onResponse(Object jsonResponse) {
        JSONObject response = (JSONObject) jsonResponse;
        new StringBuilder("Response: ").append(response.toString());
        List<DeviceStatus> schedules = client.parseSchedules(response);
        client.notifySchedules(schedules);
    }
}
