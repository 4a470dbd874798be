/*
 * Client for a schedule and recording-archive web API. Each public call builds an ordered
 * parameter map. sendRequest adds "type=json", id, password and theme, builds the URI, and starts
 * an ApiRequestTask on a new thread. A per-call callback then brings the JSON back to be parsed
 * and passed to listeners of the matching subinterface. Video downloads take a separate path: they
 * reuse the URL stored in a VideoRecording, and a VideoDownloadTask delivers raw bytes. The
 * listener list comes from BaseRequest, and every notification runs on the main looper.
 */
package de.solnotia.intercomlib.library.archive;

import de.solnotia.intercomlib.library.app.ServerUrls;
import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.models.ActiveState;
import de.solnotia.intercomlib.models.DeviceStatus;
import de.solnotia.intercomlib.models.TriggerType;
import de.solnotia.intercomlib.models.VideoRecording;
import de.solnotia.intercomlib.models.Weekdays;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleClient extends BaseRequest {

    private static final String TAG = "e";

    /**
     * The download tasks read userId and password directly to open connections, and authParams
     * also sends them as query parameters.
     */
    String userId;
    String password;
    private String theme;

    public ScheduleClient(String userId, String password, String theme) {
        this.userId = userId;
        this.password = password;
        this.theme = theme;
    }

    /**
     * Joins the toString codes with commas and no spaces. For example, [A, B] gives "A,B", and an
     * empty list gives "".
     */
    private static String joinEventTypes(List<TriggerType> items) {
        StringBuilder eventTypeBuff = new StringBuilder();
        boolean firstItem = true;
        for (TriggerType type : items) {

            String code = type.toString();
            if (firstItem) {
                eventTypeBuff.append(code);
                firstItem = false;
            } else {
                eventTypeBuff.append(String.format(",%s", code));
            }
        }
        return eventTypeBuff.toString();
    }

    /**
     * Reverse of joinEventTypes: splits on commas and maps each piece through
     * TriggerType.fromValue. The returned list is never empty.
     */
    private static ArrayList<TriggerType> parseEventTypes(String eventTypes) {
        ArrayList<TriggerType> events = new ArrayList<>();
        String.format("valueList: %s", eventTypes);
        if (eventTypes != null) {
            String[] items = eventTypes.split(",");
            for (String item : items) {
                TriggerType t = TriggerType.fromValue(item);
                events.add(t);
            }
        }
        String.format("event count: %s", events.size());
        // The list is empty here when the input is null or contains only commas, because split
        // drops trailing empty strings. Adding UNKNOWN guarantees callers at least one element.
        if (events.size() <= 0) {
            events.add(TriggerType.UNKNOWN);
        }
        return events;
    }

    /**
     * LinkedHashMap keeps insertion order, so these parameters always appear in the order id,
     * password, th.
     */
    private LinkedHashMap<String, String> authParams() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("id", userId);
        data.put("password", password);
        data.putAll(themeParams());
        return data;
    }

    private LinkedHashMap<String, String> themeParams() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("th", theme);
        return data;
    }

    /**
     * With a null serverName the default ServerUrls.fullUrl is used. Otherwise the name is
     * formatted into ServerUrls.urlFormat and must appear in the resulting host, or the method
     * returns null. Call parameters come first and auth parameters after them; putAll on a key
     * that already exists replaces the value but keeps the key's original position.
     */
    private URI buildScheduleUri(LinkedHashMap<String, String> params, String serverName) {
        String base_url = ServerUrls.fullUrl;
        if (serverName != null) {
            String serverUrl = String.format(ServerUrls.urlFormat, serverName);
            if (!isServerHost(serverUrl, serverName)) {
                return null;
            }
            base_url = serverUrl + ServerUrls.path;
        }
        // Copying leaves the caller's map unchanged.
        LinkedHashMap<String, String> data = new LinkedHashMap<>(params);
        data.putAll(authParams());
        return buildUri(base_url, data);
    }

    private static boolean isServerHost(String serverUrl, String serverName) {
        try {
            // URI.create throws IllegalArgumentException on malformed text, and the catch turns
            // that into a rejection.
            String host = URI.create(serverUrl).getHost();
            // The match ignores case, so a name "Box1" accepts a host containing "box1". An empty
            // name is always rejected.
            return host != null && !serverName.isEmpty()
                    && host.toLowerCase(Locale.ROOT).contains(serverName.toLowerCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Every schedule and archive call passes through here, and "type=json" is added to each one.
     */
    private void sendRequest(LinkedHashMap<String, String> params, com.android.volley.Response.Listener cb, RequestType requestType) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>(params);
        data.put("type", "json");

        URI url = buildScheduleUri(data, null);
        // When no URI is built, the call ends silently and no listener is told.
        if (url == null) {
            return;
        }
        ApiRequestTask apiRequestTask = new ApiRequestTask(this, url, cb, requestType);
        // Each request runs on its own thread, so replies from several calls can arrive on the
        // main thread in any order.
        new Thread(apiRequestTask).start();
    }

    /**
     * Incoming messages.
     */
    List<DeviceStatus> parseSchedules(JSONObject serverResponse) {
        // Builds one DeviceStatus per entry in "schedules". A missing or mistyped required field
        // throws, the catch ends the loop, and the entries parsed before it are returned; for
        // example, a bad third entry yields two schedules.
        List<DeviceStatus> schedules = new ArrayList<>();
        try {
            JSONArray scheds = serverResponse.getJSONArray("schedules");

            for (int i = 0; i < scheds.length(); i++) {
                JSONObject sched = scheds.getJSONObject(i);
                String eventType = sched.getString("event_type");
                int scheduleId = sched.getInt("schedule_id");
                String active = sched.getString("active");
                // Required fields whose values are not used
                sched.getString("video");
                // The cast keeps only the low 16 bits of the integer.
                short weekdays = (short) sched.getInt("weekdays");

                sched.getString("start");
                sched.getString("starttime");
                sched.getString("end");
                sched.getString("endtime");
                // "storageduration" is optional and defaults to 0; it becomes the level that
                // saveSchedule sends back.
                int storageDuration = 0;
                if (sched.has("storageduration")) {
                    storageDuration = sched.getInt("storageduration");
                }

                List<TriggerType> events = parseEventTypes(eventType);
                DeviceStatus info = new DeviceStatus();
                info.setIndex(scheduleId);
                info.setItems(new ArrayList<>(events));
                info.setState(ActiveState.parse(active));
                info.setDetail(new Weekdays(weekdays));
                info.setLevel(storageDuration);
                String.format("Adding schedule: %s", info.toString());
                schedules.add(info);
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return schedules;
    }

    /**
     * Called on the main thread by ListSchedulesCallback. Only listeners that implement
     * ScheduleListener receive the list; others are skipped.
     */
    void notifySchedules(List<DeviceStatus> schedules) {
        ArrayList<ClientListener> listeners = getListeners();

        for (ClientListener listener : listeners) {
            if (listener instanceof ScheduleListener) ((ScheduleListener) listener).onSchedules(schedules);
        }
    }

    void notifySaved() {
        ArrayList<ClientListener> listeners = getListeners();

        for (ClientListener listener : listeners) {
            if (listener instanceof ScheduleListener) ((ScheduleListener) listener).onSaved();
        }
    }

    /**
     * Called by ArchiveCallback. Only RecordingsListener instances receive the list.
     */
    void notifyRecordings(List<VideoRecording> recordings) {
        ArrayList<ClientListener> listeners = getListeners();

        for (ClientListener listener : listeners) {
            if (listener instanceof RecordingsListener) ((RecordingsListener) listener).onRecordings(recordings);
        }
    }

    /**
     * Flattens the "recordings" array of every "days" entry into one list. The optional top-level
     * "server" chooses the host used in each recording's download URL; without it, the default URL
     * is used. A failure partway through returns the recordings parsed so far.
     */
    List<VideoRecording> parseRecordings(JSONObject serverResponse) {
        List<VideoRecording> records = new ArrayList<>();
        try {
            String server = serverResponse.optString("server", null);
            JSONArray days = serverResponse.getJSONArray("days");
            for (int i = 0; i < days.length(); i++) {
                JSONArray items = days.getJSONObject(i).getJSONArray("recordings");

                for (int j = 0; j < items.length(); j++) {
                    JSONObject record = items.getJSONObject(j);
                    String name = record.getString("name");
                    String location = record.getString("location");
                    long time = record.getLong("time");
                    String event = record.getString("event");
                    long size = record.getLong("size");

                    VideoRecording rec = new VideoRecording();
                    // The recording id is derived from userId through MacAddress.toPrefix, not
                    // taken from the reply.
                    rec.setId(MacAddress.toPrefix(userId));
                    rec.setName(name);
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("action", "video");
                    params.put("location", location);
                    // authParams is applied again inside buildScheduleUri. The second putAll
                    // rewrites the same keys in place, so each key appears once in the query.
                    params.putAll(authParams());
                    // Returns null when "server" fails the host check, which leaves this recording
                    // with a null URL.
                    URI url = buildScheduleUri(params, server);
                    rec.setUrl(url);
                    // "time" is read as milliseconds and passed to DateUtils.fromMillis.
                    rec.setTimestamp(DateUtils.fromMillis(time));
                    rec.setSize(size);
                    List<TriggerType> events = parseEventTypes(event);
                    rec.setEvents(new ArrayList<>(events));
                    String.format("Adding recording: %s", rec.toString());
                    records.add(rec);
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return records;
    }

    /**
     * Called on the main thread by VideoDataNotifier. Only VideoListener instances receive the
     * bytes.
     */
    void notifyVideo(byte[] video) {
        ArrayList<ClientListener> listeners = getListeners();

        for (ClientListener listener : listeners) {
            if (listener instanceof VideoListener) ((VideoListener) listener).onVideo(video);
        }
    }

    // API

    public final void listSchedules() {
        // The reply goes to ListSchedulesCallback, which parses it and notifies ScheduleListener
        // instances.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("action", "list");

        sendRequest(params, new ListSchedulesCallback(this), RequestType.LIST_SCHEDULES);
    }

    /**
     * Sends the whole schedule as one update call. The schedule's Weekdays, state and items must
     * not be null, or a NullPointerException is thrown on the caller's thread before any request
     * starts.
     */
    public final void saveSchedule(DeviceStatus schedule) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("action", "update");

        params.put("schedID", String.valueOf(schedule.getIndex()));

        params.put("always", "1");

        /* Weekdays as a bit mask, Sunday = 1 */

        short week = 0;
        Weekdays weekdays = schedule.getDetail();

        // Each day adds its own bit. For example, Monday and Friday give 2 + 32 = 34, sent as
        // "34"; all seven days give 127.
        if (weekdays.isSunday()) {
            week += 1;
        }
        if (weekdays.isMonday()) {
            week += 2;
        }
        if (weekdays.isTuesday()) {
            week += 4;
        }
        if (weekdays.isWednesday()) {
            week += 8;
        }
        if (weekdays.isThursday()) {
            week += 16;
        }
        if (weekdays.isFriday()) {
            week += 32;
        }
        if (weekdays.isSaturday()) {
            week += 64;
        }
        params.put("week", String.valueOf(week));

        params.put("active", String.valueOf(schedule.getState().toCode()));
        params.put("appversion", (IntercomUtils.getAppVersionName()));
        // The video flag depends only on the index: 999 sends "1" and 1000 sends "0".
        params.put("video", (schedule.getIndex() < 1000) ? "1" : "0");

        String eventTypes = joinEventTypes(schedule.getItems());

        params.put("eventtype", eventTypes);
        // The level is sent as "storageduration", the same field that parseSchedules reads back
        // into the level.
        params.put("storageduration", String.valueOf(schedule.getLevel()));

        sendRequest(params, new SaveScheduleCallback(this), RequestType.SAVE_SCHEDULE);
    }

    /**
     * startTime, events and count are each optional and are left out of the query when null.
     * startTime is sent as epoch milliseconds. An empty events list still sends "event" with an
     * empty value.
     */
    public final void listArchive(Date startTime, List<TriggerType> events, Integer count) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("action", "archive");

        if (startTime != null) {
            params.put("starttime", String.valueOf(startTime.getTime()));
        }
        if (count != null) {
            params.put("count", String.valueOf(count));
        }
        if (events != null) {
            HashMap<String, String> eventTypes = new HashMap<>();
            String eventTypeString = joinEventTypes(events);
            eventTypes.put("event", eventTypeString);
            params.putAll(eventTypes);
        }
        sendRequest(params, new ArchiveCallback(this), RequestType.GET_ARCHIVELIST);
    }

    /**
     * Same as listArchive with no start time; count is boxed and is therefore always sent.
     */
    public final void listArchivePage(List<TriggerType> events, int count) {
        listArchive(null, events, count);
    }

    /**
     * Uses the URL that parseRecordings stored on the recording. A null URL makes the download
     * task fail, and listeners then receive onEvent with GET_VIDEOFILE.
     */
    public final void downloadVideo(VideoRecording recording) {
        URI url = recording.getUrl();
        VideoDownloadTask downloadTask = new VideoDownloadTask(this, url);
        new Thread(downloadTask).start();
    }
}
