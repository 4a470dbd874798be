/*
 * First link of the device test chain: it receives the download-test speed measured on the first
 * device and starts per-device tests at index 0, passing that speed on as the value each device
 * entry begins with.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;
import java.util.Map;

import de.solnotia.intercomlib.library.app.SpeedListener;
import de.solnotia.intercomlib.models.Intercom;

final class SpeedTestCallback implements SpeedListener
{

    final NetworkDiagnosticsFragment fragment;

    final List<Intercom> devices;

    final Map<Intercom, String> results;

    SpeedTestCallback(NetworkDiagnosticsFragment fragment, final List<Intercom> devices, final Map<Intercom, String> results)
    {
        this.fragment = fragment;
        this.devices = devices;
        this.results = results;
    }

    @Override
    public void onSpeed(long speed)
    {
        new StringBuilder("for App <-> Server: ").append(speed).append(" kb/s");
        // upload rate tests, starting with the first device
        this.fragment.testDevice(this.devices, this.results, speed, 0);
    }
}
