/*
 * Runs one archive API call on a worker thread and reports its outcome on the main thread. It
 * opens a connection through ServerProxy using the client's credentials and the URI's path, query
 * and host. On HTTP 200 it parses the body as a JSON object and posts it to the stored listener
 * through JsonResponseNotifier. A non-200 status posts RequestFailureNotifier, and any exception
 * posts RequestExceptionNotifier; both pass the stored RequestType to every client listener.
 */
package de.solnotia.intercomlib.library.archive;

import android.os.Handler;
import android.os.Looper;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;

import java.net.HttpURLConnection;
import java.net.URI;

import org.json.JSONObject;

final class ApiRequestTask implements Runnable {
    final ScheduleClient client;
    final URI uri;
    final com.android.volley.Response.Listener listener;
    final RequestType requestType;

    ApiRequestTask(ScheduleClient client, URI uri, com.android.volley.Response.Listener t, RequestType requestType) {
        this.client = client;
        this.uri = uri;
        this.listener = t;
        this.requestType = requestType;
    }

    @Override
    public final void run() {
        try {

            // Only the path and query are sent as the request string, joined by "?". The host
            // travels separately so that ServerProxy can choose the server.
            HttpURLConnection conn = ServerProxy.getInstance().openConnection(
                    client.userId, client.password, uri.getPath() + "?" + uri.getQuery(),
                    3000, 10000,
                    IntercomApp.getAppContext(), uri.getHost(), ConnectionMode.ARCHIVE, true);

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Listeners expect the main thread, so every outcome is posted through a
                // main-looper Handler rather than called from this worker thread.
                new Handler(Looper.getMainLooper()).post(new RequestFailureNotifier(this));
                return;
            }

            String jsonString = ServerProxy.getInstance().readBody(conn);
            // A body that is not a JSON object throws here, and the exception path below reports
            // it.
            JSONObject localJSONObject = new JSONObject(jsonString);
            System.err.println("JSON: " + localJSONObject);

            new Handler(Looper.getMainLooper()).post(new JsonResponseNotifier(this, localJSONObject));
        } catch (Exception e) {
            // Network errors, I/O errors and JSON parse errors all end here and become the same
            // onEvent notice.
            new Handler(Looper.getMainLooper()).post(new RequestExceptionNotifier(this));
            e.printStackTrace();
        }

    }
}
