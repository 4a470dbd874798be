/*
 * Shows the observed text in the sensor label and marks the fragment modified.
 */
package de.solnotia.intercomlib.activities;

import java.util.Observable;
import java.util.Observer;

final class SecondaryStatusObserver implements Observer {
    final DeviceConfigFragment activity;

    SecondaryStatusObserver(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void update(Observable o, Object arg) {
        // arg must be a String or null, or the cast throws.
        activity.sensorLabel.setText((String) arg);
        activity.setConfirmOnLeave(true);
    }
}
