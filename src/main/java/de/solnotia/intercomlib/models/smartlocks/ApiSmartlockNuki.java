/*
 * Talks to a remote lock service through OAuth, where getAuthorizeUrl starts the authorisation and
 * getRedirectUrl is its redirect target. The payload holds a refresh token that buildLoginRequest
 * sends to that redirect address. parseToken stores the returned access token and replaces the
 * payload with the new refresh token, so each login uses the latest one. List and open requests
 * send the access token as a Bearer header.
 */
package de.solnotia.intercomlib.models.smartlocks;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSmartlockNuki extends ApiSmartlock {
    private String buildAuthHeader() {
        return "Bearer " + this.token;
    }

    @Override
    public final Map parseLocks(String s) {
        Map map = new HashMap();

        try {
            JSONArray locks = new JSONArray(s.trim());

            for (int i = 0; i < locks.length(); ++i) {
                JSONObject item = locks.getJSONObject(i);
                // Locks arrive as a top-level array keyed by smartlockId; a JSON error returns the
                // entries read so far.
                map.put(item.getString("smartlockId"), item.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    @Override
    public final boolean parseToken(String tokenJson) {
        try {
            JSONObject response = new JSONObject(tokenJson.trim());
            this.token = response.getString("access_token");
            // If refresh_token is missing, the access token has already been replaced but false is
            // returned.
            this.setPayload(response.getString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return this.token != null;
    }

    @Override
    public final HttpURLConnection buildLoginRequest() throws IOException {
        // GET with the refresh token as a query parameter and a longer 10-second timeout;
        // preparePost is not used here.
        HttpURLConnection connection = (HttpURLConnection) (new URL("https://www.vendor.example/web-interface/nuki.io/?refresh_token=" + this.getPayload())).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    @Override
    public final int getSuccessCode() {
        // The success code is 204 here, replacing the inherited 200.
        return 204;
    }

    @Override
    public final String getAuthorizeUrl() {
        // Both the redirect address and the space-separated scope are URL-encoded before being
        // placed in the query.
        return "https://api.nuki.io/oauth/authorize?response_type=code&client_id=YOUR_NUKI_CLIENT_ID&redirect_uri=" + GeneralUtils.urlEncode("https://www.vendor.example/web-interface/nuki.io/") + "&scope=" + GeneralUtils.urlEncode("smartlock.action smartlock");
    }

    @Override
    public final String getRedirectUrl() {
        return "https://www.vendor.example/web-interface/nuki.io/";
    }

    @Override
    public final HttpURLConnection buildListRequest() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (new URL("https://api.nuki.io/smartlock")).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Authorization", this.buildAuthHeader());
        return connection;
    }

    @Override
    public final HttpURLConnection buildOpenRequest() throws IOException {
        URL url = new URL("https://api.nuki.io/smartlock/" + this.getLockId() + "/action");
        // A fixed JSON body is sent with every open request, and its byte length goes to
        // preparePost.
        byte[] payload = "{\"action\": 1}".getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection = ServerProxy.getInstance().preparePost(connection, payload.length, "application/json");
        connection.setRequestProperty("Authorization", this.buildAuthHeader());
        connection.setConnectTimeout(5000);
        connection.setRequestProperty("Accept", "application/json");
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(payload);
        outputStream.close();
        return connection;
    }

    @Override
    public final boolean isConfirmRequired() {
        return true;
    }
}
