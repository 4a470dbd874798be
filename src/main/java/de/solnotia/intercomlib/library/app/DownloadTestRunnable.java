/*
 * Starts a download speed measurement on a new thread, handing a connection to a fixed HTTPS file
 * and the listener to a DownloadSpeedTask.
 */
package de.solnotia.intercomlib.library.app;

import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTestRunnable implements Runnable {

    final SpeedTestRunner owner;

    final SpeedListener listener;

    DownloadTestRunnable(final SpeedTestRunner owner, final SpeedListener listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    public final void run() {
        try {
            new Thread(new DownloadSpeedTask(owner, (HttpURLConnection) new URL("https", "api.vendor.example", 443, "/speedtest/5miobytes.db").openConnection(), 4568L, -1L, 10000L, listener)).start();
        } catch (Exception ex) {
            // If building or opening the connection throws, the listener receives a speed of 0
            // instead.
            listener.onSpeed(0L);
        }
    }

}
