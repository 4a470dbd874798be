/*
 * Receives the DeviceItem after DeviceInfoTask has copied the response headers into it.
 */
package de.solnotia.intercomlib.tasks;

import de.solnotia.intercomlib.models.DeviceItem;

public interface DeviceInfoListener {
    void onInfoLoaded(DeviceItem device);
}
