/*
 * Returns true only when the schedule's "once" object has "valid" equal to "1"; a missing
 * schedule, missing "once" or other value gives false.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONObject;

final class IsOnceValidHandler implements JsonHandler {
    final ActionSchedule owner;

    IsOnceValidHandler(ActionSchedule owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            JSONObject schedule = entry.getJSONObject("schedule");
            JSONObject timer = schedule.getJSONObject("once");
            return "1".equals(timer.getString("valid"));
        } catch (Exception e) {
            return false;
        }
    }
}
