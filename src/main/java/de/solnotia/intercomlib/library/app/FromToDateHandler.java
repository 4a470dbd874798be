/*
 * Reads the field named by key from the first object of the entry's schedule "from-to" array and
 * turns it into a Date.
 */
package de.solnotia.intercomlib.library.app;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class FromToDateHandler implements JsonHandler {
    final ActionSchedule owner;
    final String key;

    FromToDateHandler(ActionSchedule owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final Object handle(JSONObject entry) {
        try {
            JSONObject schedule = entry.getJSONObject("schedule");
            JSONArray fromToArr = schedule.getJSONArray("from-to");
            JSONObject fromTo = fromToArr.getJSONObject(0);
            // The string holds seconds since the epoch, hence the factor 1000: "60" gives 60000
            // ms; a missing part or non-number yields null.
            long val = Long.valueOf(fromTo.getString(this.key));
            return new Date(val * 1000L);
        } catch (Exception e) {
            return null;
        }
    }
}
