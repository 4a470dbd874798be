/*
 * Follows AppDeviceSpeedCallback: it appends the ping-test speed to the same device entry through
 * the parent's fields and then advances the runner's progress.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.app.SpeedListener;

final class AppServerSpeedCallback implements SpeedListener
{

    final AppDeviceSpeedCallback parent;

    AppServerSpeedCallback(final AppDeviceSpeedCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onSpeed(final long speed)
    {
        new StringBuilder("for App <-> Server <-> Device: ").append(speed).append(" kb/s (").append(this.parent.device.getLocalUser()).append(")");
        // Adds one more comma-separated field to whatever the entry already holds.
        this.parent.results.put(this.parent.device, this.parent.results.get(this.parent.device) + "," + speed);
        this.parent.speedTest.updateProgress();
    }
}
