/*
 * Writes one key/value pair into the first object of the entry's schedule "from-to" array,
 * creating the schedule, the array and that first object when they are missing. The value is
 * stored as a string, the form FromToDateHandler reads back from the same slot and parses as
 * seconds. Only index 0 is written; further array elements stay untouched.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONArray;
import org.json.JSONObject;

final class SetFromToValueHandler implements JsonHandler {
    final ActionSchedule owner;
    final String key;
    final String value;

    SetFromToValueHandler(ActionSchedule owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            if (!entry.has("schedule")) {
                entry.put("schedule", new JSONObject());
            }

            JSONObject schedule = entry.getJSONObject("schedule");

            if (!schedule.has("from-to")) {
                schedule.put("from-to", new JSONArray());
            }

            JSONArray fromTo = schedule.getJSONArray("from-to");

            if (fromTo.length() == 0) {
                fromTo.put(new JSONObject());
            }

            JSONObject from = fromTo.getJSONObject(0);
            from.put(this.key, this.value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
