/*
 * Starts ping, upload and download measurements for one Intercom account, each on its own thread,
 * and separately reports broadcast packet reception. startMonitoring must run before
 * updateProgress, because it sets the listener and start time and begins collecting packet counts.
 * updateProgress then takes those counts and turns them into a percentage.
 */
package de.solnotia.intercomlib.library.app;

import android.content.Context;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.services.BroadcastMonitorService;

import java.util.Map;

public final class SpeedTestRunner {

    Context context;
    Intercom account;
    ServerProxy             apiClient;
    private SpeedListener listener;
    /**
     * Wall-clock start of monitoring, from which updateProgress counts elapsed intervals.
     */
    private long                  startTime;

    public SpeedTestRunner(final Intercom account, final Context context) {
        super();
        this.account = account;
        this.context = context;
        apiClient = ServerProxy.getInstance();
    }

    // Reports the received packets as a percentage of the 4 expected per 7.5 seconds.
    public final void updateProgress() {
        // Does nothing until startMonitoring has set a listener.
        if (this.listener != null) {
            // Counts full 7.5 s intervals. For example, 16 s gives 2, so 8 packets are expected,
            // and 6 received reports 75.
            // Less than one interval counts as one.
            final long n = Math.max(1, (int) ((System.currentTimeMillis() - this.startTime) / 7500L));
            final Map<String, Integer> packetCounts = BroadcastMonitorService.takePacketCounts();
            int n2 = 0;
            // A local user with no recorded packets counts as 0 received.
            if (packetCounts.get(account.getLocalUser()) != null) {
                n2 = (int) packetCounts.get(account.getLocalUser());
            }
            // The result is not capped, so more packets than expected gives more than 100.
            final float n3 = n2 / (float) (n * 4) * 100.0f;
            listener.onSpeed(Math.round(n3));
        }
    }


    public final void startPingTest(final SpeedListener listener) {
        new Thread(new PingTestRunnable(this, listener)).start();
    }

    public final void startUploadTest(final SpeedListener listener) {
        new Thread(new UploadTestRunnable(this, listener)).start();
    }

    public final void startDownloadTest(final SpeedListener listener) {
        new Thread(new DownloadTestRunnable(this, listener)).start();
    }


    public final void startMonitoring(final SpeedListener listener) {
        this.listener = listener;
        startTime = System.currentTimeMillis();
        BroadcastMonitorService.startCollecting();
    }

}
