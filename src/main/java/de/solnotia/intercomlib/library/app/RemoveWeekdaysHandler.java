/*
 * Deletes "weekdays" from the entry's schedule; unlike the other remove handlers, a missing
 * schedule prints the exception's stack trace. Returns null in every case.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveWeekdaysHandler implements JsonHandler {
    final ActionSchedule owner;

    RemoveWeekdaysHandler(ActionSchedule owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            JSONObject schedule = entry.getJSONObject("schedule");
            schedule.remove("weekdays");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
