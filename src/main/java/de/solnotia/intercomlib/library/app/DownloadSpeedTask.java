/*
 * Runs one timed download measurement: it starts a SpeedMeasureThread on the given connection,
 * sleeps for the measuring window, then stops that thread and hands its latest computed speed to
 * the listener, which may still be -1 if nothing was measured.
 */
package de.solnotia.intercomlib.library.app;

import java.net.HttpURLConnection;

final class DownloadSpeedTask implements Runnable {
    final SpeedTestRunner owner;
    final HttpURLConnection connection;
    final long limitKb;
    final long startTime;
    final long durationMs;
    final SpeedListener listener;

    DownloadSpeedTask(SpeedTestRunner owner, HttpURLConnection connection, long limitKb, long startTime, long durationMs, SpeedListener listener) {
        this.owner = owner;
        this.connection = connection;
        this.limitKb = limitKb;
        this.startTime = startTime;
        this.durationMs = durationMs;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            SpeedMeasureThread speedThread = new SpeedMeasureThread(this.owner, this.connection, this.limitKb, this.startTime);
            speedThread.start();

            // With a positive start time the window counts from that moment, so time already spent
            // is subtracted; startTime 2000 ms ago with durationMs 10000 sleeps about 8000 ms.
            if (this.startTime > 0L)
                Thread.sleep(this.durationMs - (System.currentTimeMillis() - this.startTime));
            else
                Thread.sleep(this.durationMs);

            speedThread.requestStop();
            speedThread.interrupt();

            this.listener.onSpeed(speedThread.getSpeed());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
