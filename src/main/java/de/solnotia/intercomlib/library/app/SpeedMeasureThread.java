/*
 * Reads the connection's input stream in 1024-byte chunks on its own thread and keeps a running
 * speed in KB per second, updated after each chunk and once more when reading ends. Reading stops
 * at end of stream, after requestStop, once limitKb kilobytes have been read, or on any exception,
 * which is swallowed.
 */
package de.solnotia.intercomlib.library.app;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class SpeedMeasureThread extends Thread {
    final SpeedTestRunner owner;
    private long speed = -1;
    private long startTime = 0;
    private long endTime = 0;
    private boolean stopped = false;
    private long limitKb = -1;
    private HttpURLConnection connection;

    public SpeedMeasureThread(SpeedTestRunner owner, HttpURLConnection connection, long limitKb, long startTime) {
        this.owner = owner;
        this.connection = connection;
        this.limitKb = limitKb;
        this.startTime = startTime;
    }

    private void updateSpeed(long bytes) {
        double elapsedTime = this.elapsedMs();
        // 512000 bytes over 2000 ms give 512000 / 1024 / 2000 * 1000 = 250 KB/s; zero elapsed time
        // reports 0 instead of dividing by zero.
        this.speed = elapsedTime == 0.0 ? 0L : (long)((double)bytes / 1024.0 / elapsedTime * 1000.0);
    }

    // Without a byte limit the time up to the last received chunk counts.
    private double elapsedMs() {
        return (double)((this.limitKb < 0L ? this.endTime : System.currentTimeMillis()) - this.startTime);
    }

    public final long getSpeed() {
        return this.speed;
    }

    public final void requestStop() {
        this.stopped = true;
    }

    @Override
    public final void run() {
        long totalBytesReceived = 0L;
        InputStream is = null;

        try {
            is = this.connection.getInputStream();

            byte[] chunkBuffer = new byte[1024];
            // A negative limitKb keeps byteLimit negative, which turns off the limit test in the
            // loop.
            long byteLimit = this.limitKb * 1024L;

            // A start time passed in is kept so the speed covers the caller's window; otherwise
            // timing starts once the stream is open.
            if (this.startTime <= 0L) {
                this.startTime = System.currentTimeMillis();
            }

            while (true) {
                int chunkSize = is.read(chunkBuffer);

                // The stop flag and limit are only tested after a read returns, so the chunk read
                // at that moment is not counted.
                if (chunkSize == -1 || this.stopped || byteLimit >= 0L && totalBytesReceived >= byteLimit) {
                    break;
                }

                totalBytesReceived += chunkSize;
                this.endTime = System.currentTimeMillis();
                this.updateSpeed(totalBytesReceived);
            }
        } catch (Exception e) {
            // a failed download ends the measurement
        } finally {
            try {
                is.close();
            } catch (Exception e) {}

            this.updateSpeed(totalBytesReceived);
        }
    }
}
