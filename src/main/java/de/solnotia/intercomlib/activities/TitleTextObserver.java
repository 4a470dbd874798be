/*
 * Shows the observed text in the delay label and marks the fragment modified.
 */
package de.solnotia.intercomlib.activities;

import java.util.Observable;
import java.util.Observer;

final class TitleTextObserver implements Observer {
    final DeviceConfigFragment activity;

    TitleTextObserver(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void update(Observable o, Object arg) {
        // arg must be a String or null, or the cast throws.
        activity.delayLabel.setText((String) arg);
        activity.setConfirmOnLeave(true);
    }
}
