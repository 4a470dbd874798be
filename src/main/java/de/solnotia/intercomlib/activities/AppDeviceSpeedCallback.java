/*
 * Receives the upload speed for one device, appends it to that device's comma-separated entry in
 * the shared results map, then starts a ping test on the same runner, whose result
 * AppServerSpeedCallback appends next.
 */
package de.solnotia.intercomlib.activities;

import java.util.Map;

import de.solnotia.intercomlib.library.app.SpeedListener;
import de.solnotia.intercomlib.library.app.SpeedTestRunner;
import de.solnotia.intercomlib.models.Intercom;

final class AppDeviceSpeedCallback implements SpeedListener
{

    final NetworkDiagnosticsFragment fragment;

    final Intercom device;

    final Map<Intercom, String> results;

    final SpeedTestRunner speedTest;

    AppDeviceSpeedCallback(final NetworkDiagnosticsFragment fragment, final Intercom device, final Map<Intercom, String> results, final SpeedTestRunner speedTest)
    {
        this.fragment = fragment;
        this.device = device;
        this.results = results;
        this.speedTest = speedTest;
    }

    @Override
    public void onSpeed(final long speed)
    {
        new StringBuilder("for App <-> Device: ").append(speed).append(" kb/s (").append(this.device.getLocalUser()).append(")");
        // Relies on testDevice having already stored the first value for this device, so each
        // result adds one ",value" field to the existing entry.
        this.results.put(this.device, this.results.get(this.device) + "," + speed);
        this.speedTest.startPingTest(new AppServerSpeedCallback(this));
    }
}
