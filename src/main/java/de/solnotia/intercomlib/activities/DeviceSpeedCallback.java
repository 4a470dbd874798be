/*
 * Receives the broadcast result for one device, appends it to that device's entry in the shared
 * results map, then either tests the next device or passes the whole map to the final speed test.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;
import java.util.Map;

import de.solnotia.intercomlib.library.app.SpeedListener;
import de.solnotia.intercomlib.models.Intercom;

final class DeviceSpeedCallback implements SpeedListener
{

    final NetworkDiagnosticsFragment fragment;

    final Intercom device;

    final Map<Intercom, String> results;

    final List<Intercom> devices;

    final long startTime;

    /**
     * Position of this device in devices, compared with the last index to decide whether the chain
     * ends.
     */
    final int index;

    DeviceSpeedCallback(final NetworkDiagnosticsFragment fragment, final Intercom device, final Map<Intercom, String> results, final int index, final List<Intercom> devices, final long startTime)
    {
        this.fragment = fragment;
        this.device = device;
        this.results = results;
        this.index = index;
        this.devices = devices;
        this.startTime = startTime;
    }

    @Override
    public void onSpeed(long speed)
    {
        new StringBuilder("for Broadcast: ").append(speed).append("% (").append(this.device.getLocalUser()).append(")");
        
        // With three devices, indexes 0 and 1 call testDevice with the next index and index 2
        // calls startSpeedTest; startTime is handed on so every device entry begins with the same
        // value.
        this.results.put(this.device, this.results.get(this.device) + "," + speed);

        // is this the last device?
        if (this.index == this.devices.size() - 1) {
            // we're finished
            this.fragment.startSpeedTest(this.results);
        }
        else {
            // continue with next device
            this.fragment.testDevice(this.devices, this.results, this.startTime, this.index + 1);
        }
    }
}
