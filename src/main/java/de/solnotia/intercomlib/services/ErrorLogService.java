/*
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time, so the
 * blocking network calls here stay off the main thread. The report bytes go out unchanged as the
 * request body, and the connection is always closed in the finally block.
 */
package de.solnotia.intercomlib.services;

import android.app.IntentService;
import android.content.Intent;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the crash report that CrashReporter hands over in the "crashData" extra (UTF-8 text) to
 * the cloud server: a POST of the plain text to /intercom/errorlog on the host that
 * IntercomUtils.buildUrl names. A report that cannot be sent is dropped.
 */
public class ErrorLogService extends IntentService {

    public ErrorLogService() {
        super("ErrorLogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Android may pass a null intent when it restarts the service. That, or a missing extra,
        // ends the call without any request.
        final byte[] report = intent != null ? intent.getByteArrayExtra("crashData") : null;
        if (report == null) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            final URL url = IntercomUtils.buildUrl(getApplicationContext(), "/intercom/errorlog");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            // Declares the body length up front, so exactly report.length bytes must be written
            // before the response is read.
            connection.setFixedLengthStreamingMode(report.length);
            final OutputStream out = connection.getOutputStream();
            out.write(report);
            out.close();
            // Asking for the response code makes the request complete and waits for the server's
            // answer.
            new StringBuilder("Crash report sent: ").append(connection.getResponseCode());
        } catch (Exception e) {
            // Any failure, such as a timeout or an unreachable host, is printed and the report is
            // lost; there is no retry.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
