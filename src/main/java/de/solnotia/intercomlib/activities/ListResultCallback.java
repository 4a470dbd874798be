/*
 * Receives the devices chosen in the multi-device selection step of the diagnostics screen.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;
import java.util.Map;

import de.solnotia.intercomlib.fragments.settings.DeviceListCallback;
import de.solnotia.intercomlib.models.Intercom;

final class ListResultCallback implements DeviceListCallback
{

    final NetworkDiagnosticsFragment fragment;

    ListResultCallback(final NetworkDiagnosticsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onDevicesSelected(final List<Intercom> devices)
    {
        // A non-empty choice leads to the upload confirmation dialog for those devices; a null or
        // empty one skips device tests and starts the final speed test with no results map.
        if (devices != null && devices.size() > 0) {
            this.fragment.showDeviceSelectionDialog(devices);
        }
        else {
            this.fragment.startSpeedTest((Map<Intercom, String>) null);
        }
    }

}
