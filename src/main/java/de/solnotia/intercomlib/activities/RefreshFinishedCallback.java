/*
 * After a refresh finishes, clears the warning flag and then starts the fragment's save.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.Callback;

final class RefreshFinishedCallback implements Callback {
    final DeviceConfigFragment activity;

    RefreshFinishedCallback(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public void onDone() {
        // Reset before startSave runs.
        activity.warningShown = false;
        activity.startSave();
    }
}
