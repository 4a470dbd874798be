/*
 * Marks the fragment modified whenever the observed object notifies; the argument is ignored.
 */
package de.solnotia.intercomlib.activities;

import java.util.Observable;
import java.util.Observer;

final class ReloadObserver implements Observer {
    final DeviceConfigFragment activity;


    ReloadObserver(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void update(Observable o, Object arg) {
        activity.setConfirmOnLeave(true);
    }
}
