/*
 * Talks to one remote lock service that uses email and password login. setCredentials builds a
 * JSON body with a nested user object, buildLoginRequest posts it, and parseToken keeps
 * authentication_token. The list and unlock requests send that token in the Authorization header
 * through addHeaders. parseLocks reads a top-level JSON array of locks, and isAvailable always
 * returns false, overriding the inherited flag.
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

public class ApiSmartlockKisi extends ApiSmartlock {
    private static final String TAG = "ApiSmartlockKisi";

    private void addHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Authorization", buildAuthHeader());
    }

    private String buildAuthHeader() {
        return "KISI-LOGIN " + this.token;
    }

    @Override
    public final void setCredentials(String username, String password) {
        // JSONObject.quote escapes and wraps each value, so quotes or backslashes in a password
        // stay inside the string.
        this.setPayload("{\"user\": {\"email\":" + JSONObject.quote(username) + ", \"password\":" + JSONObject.quote(password) + "}}");
    }

    @Override
    public final Map parseLocks(String s) {
        Map map = new HashMap();

        try {
            // On a JSON error the trace is printed and the entries parsed before it are still
            // returned, so a bad item cuts the map short.
            JSONArray locks = new JSONArray(s.trim());

            for (int i = 0; i < locks.length(); ++i) {
                JSONObject item = locks.getJSONObject(i);
                map.put(item.getString("id"), item.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    @Override
    public final boolean parseToken(String tokenJson) {
        try {
            JSONObject response = (new JSONObject(tokenJson.trim()));
            // getString throws when the key is missing, so on failure the previous token stays and
            // false is returned.
            this.token = response.getString("authentication_token");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return this.token != null;
    }

    @Override
    public final HttpURLConnection buildLoginRequest() throws IOException {
        // The UTF-8 byte array, not the string length, is both passed to preparePost and written,
        // so the two agree for non-ASCII text.
        byte[] payload = this.getPayload().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) (new URL("https://api.getkisi.com/users/sign_in")).openConnection();
        connection = ServerProxy.getInstance().preparePost(connection, payload.length, "application/json");
        connection.setRequestProperty("Accept", "application/json");
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(payload);
        outputStream.close();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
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
        // Plain GET; the token travels only in the header added below.
        HttpURLConnection connection = (HttpURLConnection) (new URL("https://api.getkisi.com/locks")).openConnection();
        addHeaders(connection);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    @Override
    public final HttpURLConnection buildOpenRequest() throws IOException {
        URL url = new URL("https://api.getkisi.com/locks/" + this.getLockId() + "/unlock");
        (new StringBuilder("open door-request: ")).append(url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // POST with an empty body, passing length 0 and no content type.
        connection = ServerProxy.getInstance().preparePost(connection, 0, null);
        this.addHeaders(connection);
        return connection;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }
}
