/*
 * Replaces the schedule's "once" object with a new one holding only "valid" as the string "1" or
 * "0", creating the schedule when absent, so other keys of an earlier "once" object are dropped;
 * IsOnceValidHandler reads it back as true only for "1".
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONException;
import org.json.JSONObject;

final class SetOnceValidHandler implements JsonHandler {
    final ActionSchedule owner;
    final boolean valid;

    SetOnceValidHandler(ActionSchedule owner, boolean valid) {
        this.owner = owner;
        this.valid = valid;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            JSONObject once = new JSONObject();
            once.put("valid", this.valid ? "1" : "0");

            if (!entry.has("schedule")) {
                entry.put("schedule", new JSONObject());
            }

            JSONObject schedule = entry.getJSONObject("schedule");
            schedule.put("once", once);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
