/*
 * Completion listener for archive-list calls. On the main thread it turns the JSON reply into
 * VideoRecording objects through the client's parser and hands the list to the client's
 * RecordingsListener instances.
 */
package de.solnotia.intercomlib.library.archive;

import de.solnotia.intercomlib.models.VideoRecording;

import java.util.List;

import org.json.JSONObject;

final class ArchiveCallback implements com.android.volley.Response.Listener {
    final ScheduleClient client;

    ArchiveCallback(ScheduleClient client) {
        this.client = client;
    }

    @Override
    public final void onResponse(Object jsonResponse) {
        // ApiRequestTask only ever posts a JSONObject, so this cast holds for replies coming from
        // it.
        JSONObject response = (JSONObject) jsonResponse;
        new StringBuilder("Response: ").append(response.toString());
        List<VideoRecording> recordings = client.parseRecordings(response);
        client.notifyRecordings(recordings);
    }
}
