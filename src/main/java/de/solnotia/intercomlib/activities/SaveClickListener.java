/*
 * Opens the SIP settings through the fragment's showSipSettings when the view is clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    SaveClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showSipSettings();
    }
}
