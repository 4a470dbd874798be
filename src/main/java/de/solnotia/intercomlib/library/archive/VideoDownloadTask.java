/*
 * Downloads one recording on a worker thread. It opens the recording's URL through ServerProxy
 * with the client's credentials, reads the body as raw bytes on HTTP 200, and posts them to the
 * main looper for VideoListener instances. A non-200 status posts VideoFailureNotifier and an
 * exception posts VideoErrorNotifier; both report GET_VIDEOFILE to every listener through onEvent.
 */
package de.solnotia.intercomlib.library.archive;

import android.os.Handler;
import android.os.Looper;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;

import java.net.HttpURLConnection;
import java.net.URI;

final class VideoDownloadTask implements Runnable {
    final ScheduleClient client;
    final URI uri;

    VideoDownloadTask(ScheduleClient client, URI uri) {
        this.client = client;
        this.uri = uri;
    }

    @Override
    public final void run() {
        try {

            // A null uri throws NullPointerException here, and the error path reports it.
            HttpURLConnection conn = ServerProxy.getInstance().openConnection(
                    client.userId, client.password, uri.getPath() + "?" + uri.getQuery(),
                    3000, 10000,
                    IntercomApp.getAppContext(), uri.getHost(), ConnectionMode.ARCHIVE, true);

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                new Handler(Looper.getMainLooper()).post(new VideoFailureNotifier(this));
                return;
            }

            // The whole response body is held in memory as one array before it is handed on.
            byte[] readBytes = ServerProxy.getInstance().readBytes(conn);

            new Handler(Looper.getMainLooper()).post(new VideoDataNotifier(this, readBytes));
        } catch (Exception e) {
            // The inner try keeps any failure while posting the notice from escaping the worker
            // thread.
            try {
                final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(new VideoErrorNotifier(this));
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
