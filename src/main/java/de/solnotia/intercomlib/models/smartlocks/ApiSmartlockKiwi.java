/*
 * Talks to a remote lock service whose login takes a flat username and password JSON body.
 * parseToken pulls the session key from result.session, and the list and open requests carry it as
 * the session_key query parameter instead of a header. parseLocks reads result.sensors, mapping
 * sensor_id to sensor_name, and isAvailable always returns false.
 */
package de.solnotia.intercomlib.models.smartlocks;

import de.solnotia.intercomlib.library.network.ServerProxy;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSmartlockKiwi extends ApiSmartlock {
    private static final String TAG = "ApiSmartlockKiwi";

    @Override
    public final void setCredentials(String username, String password) {
        // Stored as the payload for buildLoginRequest, with each value escaped by quote.
        this.setPayload("{\"username\":" + JSONObject.quote(username) + ", \"password\":" + JSONObject.quote(password) + "}");
    }

    @Override
    public final Map parseLocks(String s) {
        Map map = new HashMap();

        try {
            // A missing result or sensors key throws before any entry is read, giving an empty
            // map; a bad item keeps the entries before it.
            JSONArray sensors = (new JSONObject(s.trim())).getJSONObject("result").getJSONArray("sensors");

            for (int i = 0; i < sensors.length(); ++i) {
                JSONObject item = sensors.getJSONObject(i);
                map.put(item.getString("sensor_id"), item.getString("sensor_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    @Override
    public final boolean parseToken(String tokenJson) {
        try {
            JSONObject result = (new JSONObject(tokenJson.trim())).getJSONObject("result");
            // A missing result, session or session_key leaves the old token in place and returns
            // false.
            this.token = result.getJSONObject("session").getString("session_key");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return this.token != null;
    }

    @Override
    public final HttpURLConnection buildLoginRequest() throws IOException {
        // The body is written inside this method, so the payload must be set first; a null payload
        // throws here.
        byte[] payload = this.getPayload().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) (new URL("https://api.kiwi.ki/pre/session/")).openConnection();
        conn = ServerProxy.getInstance().preparePost(conn, payload.length, "application/json");
        OutputStream outputStream = conn.getOutputStream();
        outputStream.write(payload);
        outputStream.close();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    @Override
    public final String getAuthorizeUrl() {
        return null;
    }

    @Override
    public final String getRedirectUrl() {
        return null;
    }

    @Override
    public final HttpURLConnection buildListRequest() throws IOException {
        // Plain GET, authenticated only by the session_key in the query string.
        HttpURLConnection conn = (HttpURLConnection) (new URL("https://api.kiwi.ki/pre/sensors/?session_key=" + this.token)).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    @Override
    public final HttpURLConnection buildOpenRequest() throws IOException {
        URL url = new URL("https://api.kiwi.ki/pre/sensors/" + this.getLockId() + "/act/open?session_key=" + this.token);
        (new StringBuilder("open door-request: ")).append(url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // POST with length 0 and no content type; no headers are added because the key is already
        // in the URL.
        connection = ServerProxy.getInstance().preparePost(connection, 0, null);
        return connection;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }
}
