/*
 * Opens an UPLOAD-mode video stream connection through the runner's ServerProxy and hands it, with
 * the listener, to a DownloadSpeedTask on a new thread, like the ping test with another mode.
 */
package de.solnotia.intercomlib.library.app;

import java.net.HttpURLConnection;

import de.solnotia.intercomlib.library.network.ConnectionMode;

final class UploadTestRunnable implements Runnable {
    final SpeedTestRunner owner;
    final SpeedListener listener;

    UploadTestRunnable(final SpeedTestRunner owner, final SpeedListener listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final HttpURLConnection openConnectionForMode = owner.apiClient.openVideoStream(owner.context, owner.account, ConnectionMode.UPLOAD);
        new Thread(new DownloadSpeedTask(owner, openConnectionForMode, -1L, -1L, 10000L, listener)).start();
    }
}
