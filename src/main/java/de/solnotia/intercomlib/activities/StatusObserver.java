/*
 * Writes each notified value into the fragment's keypad volume label and marks the fragment as
 * having unsaved changes; the value must be a String or the cast throws.
 */
package de.solnotia.intercomlib.activities;

import java.util.Observable;
import java.util.Observer;

final class StatusObserver implements Observer {

    final DeviceConfigFragment activity;

    StatusObserver(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void update(Observable observable, Object result) {
        activity.keypadVolumeLabel.setText((String) result);
        activity.setConfirmOnLeave(true);
    }
}
