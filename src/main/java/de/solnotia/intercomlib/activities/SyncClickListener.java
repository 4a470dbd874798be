/*
 * Validates and saves through the fragment when the view is clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    SyncClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.validateAndSave();
    }
}
