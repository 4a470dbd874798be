/*
 * Completion listener for save-schedule calls. Any JSON object that arrives with HTTP 200 counts
 * as success; the reply's content is never inspected before every ScheduleListener receives
 * onSaved.
 */
package de.solnotia.intercomlib.library.archive;

import org.json.JSONObject;

final class SaveScheduleCallback implements com.android.volley.Response.Listener {
    final ScheduleClient client;

    SaveScheduleCallback(ScheduleClient client) {
        this.client = client;
    }

    @Override
    public final void onResponse(Object jsonResponse) {
        JSONObject response = (JSONObject) jsonResponse;
        new StringBuilder("Response: ").append(response.toString());
        client.notifySaved();
    }
}
