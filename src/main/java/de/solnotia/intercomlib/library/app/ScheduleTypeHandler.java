/*
 * Classifies an entry by the keys of its schedule object, testing "once" before "from-to", so a
 * schedule holding both counts as ONCE.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONObject;

final class ScheduleTypeHandler implements JsonHandler {
    final ActionSchedule owner;

    ScheduleTypeHandler(ActionSchedule owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            JSONObject schedule = entry.getJSONObject("schedule");

            if (schedule.has("once"))
                return ScheduleType.ONCE;
            else if (schedule.has("from-to"))
                return ScheduleType.FROM_TO;
            else
                return ScheduleType.ON_WEEKDAYS;
        } catch (Exception e) {
            // A missing schedule prints its stack trace and, like a schedule with neither key,
            // falls back to ON_WEEKDAYS.
            e.printStackTrace();
        }

        return ScheduleType.ON_WEEKDAYS;
    }
}
