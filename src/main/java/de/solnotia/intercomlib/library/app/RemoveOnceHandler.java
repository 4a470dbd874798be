/*
 * Deletes the "once" key from the entry's schedule object; an entry without a schedule stays
 * unchanged and the exception is silently dropped. Returns null.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveOnceHandler implements JsonHandler {
    final ActionSchedule owner;

    RemoveOnceHandler(ActionSchedule owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            JSONObject schedule = entry.getJSONObject("schedule");
            schedule.remove("once");
        } catch (JSONException e) {
            ;
        }

        return null;
    }
}
