/*
 * Opens a PING-mode video stream connection through the runner's ServerProxy and hands it, with
 * the listener, to a DownloadSpeedTask on a new thread.
 */
package de.solnotia.intercomlib.library.app;

import java.net.HttpURLConnection;

import de.solnotia.intercomlib.library.network.ConnectionMode;

final class PingTestRunnable implements Runnable {

    final SpeedTestRunner owner;
    final SpeedListener listener;

    PingTestRunnable(final SpeedTestRunner owner, final SpeedListener listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Opening runs on this runnable's own thread, not the caller's.
        final HttpURLConnection openConnectionForMode = owner.apiClient.openVideoStream(owner.context, owner.account, ConnectionMode.PING);
        new Thread(new DownloadSpeedTask(owner, openConnectionForMode, -1L, -1L, 10000L, listener)).start();
    }
}
