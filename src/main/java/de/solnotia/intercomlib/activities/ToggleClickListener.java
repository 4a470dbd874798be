/*
 * Opens the favorite devices screen through the fragment when the view is clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    ToggleClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showFavoriteDevices();
    }
}
