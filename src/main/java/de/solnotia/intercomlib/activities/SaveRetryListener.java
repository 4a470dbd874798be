/*
 * Close-button handler for the save result message: it closes the owning WiFi settings fragment's
 * container and swallows any exception thrown while doing so.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SaveRetryListener implements View.OnClickListener {
    final SaveTask saveTask;

    SaveRetryListener(SaveTask task) {
        saveTask = task;
    }

    @Override
    public final void onClick(View v) {
        try {
            saveTask.owner.closeContainer();
        } catch (Exception e) {
            // ignored
        }
    }
}
