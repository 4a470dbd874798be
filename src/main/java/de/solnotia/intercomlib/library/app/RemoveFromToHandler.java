/*
 * Deletes the "from-to" key from the entry's schedule object; an entry without a schedule stays
 * unchanged and the exception is silently dropped. Returns null.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveFromToHandler implements JsonHandler {
    final ActionSchedule owner;

    RemoveFromToHandler(ActionSchedule owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            JSONObject schedule = entry.getJSONObject("schedule");
            schedule.remove("from-to");
        } catch (JSONException e) {
            ;
        }

        return null;
    }
}
