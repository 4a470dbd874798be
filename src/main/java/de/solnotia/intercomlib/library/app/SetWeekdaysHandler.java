/*
 * Stores the given weekdays array under the entry's schedule, creating the schedule when absent
 * and replacing any earlier "weekdays" value; errors are printed and null is returned.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONArray;
import org.json.JSONObject;

final class SetWeekdaysHandler implements JsonHandler {
    final ActionSchedule owner;
    final JSONArray weekdays;

    SetWeekdaysHandler(ActionSchedule owner, JSONArray weekdays) {
        this.owner = owner;
        this.weekdays = weekdays;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            if (!entry.has("schedule")) {
                entry.put("schedule", new JSONObject());
            }

            JSONObject schedule = entry.getJSONObject("schedule");
            schedule.put("weekdays", this.weekdays);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
