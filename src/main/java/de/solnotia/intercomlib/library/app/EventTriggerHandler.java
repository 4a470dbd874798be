/*
 * Reads the "event" and "param" strings of a timetable entry, looks up the matching action through
 * ActionSchedule.findAction and marks it checked; a missing key or lookup error is printed and
 * ignored.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONObject;

final class EventTriggerHandler implements JsonHandler {
    final ActionSchedule owner;

    EventTriggerHandler(ActionSchedule owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(JSONObject timetable) {
        try {
            String type = timetable.getString("event");
            String actionId = timetable.getString("param");
            ActionListener action = ActionSchedule.findAction(owner, type, actionId);

            if (action != null) {
                action.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null in every case; the only effect is the checked flag.
        return null;
    }
}
