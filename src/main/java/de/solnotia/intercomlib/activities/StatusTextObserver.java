/*
 * Shows the observed text in the ringtone label and marks the fragment modified.
 */
package de.solnotia.intercomlib.activities;

import java.util.Observable;
import java.util.Observer;

final class StatusTextObserver implements Observer {
    final DeviceConfigFragment activity;

    StatusTextObserver(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void update(Observable o, Object arg) {
        // arg must be a String or null, or the cast throws.
        activity.ringtoneLabel.setText((String) arg);
        activity.setConfirmOnLeave(true);
    }
}
