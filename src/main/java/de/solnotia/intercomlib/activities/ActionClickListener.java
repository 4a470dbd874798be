/*
 * Opens the keycode search on the owning fragment whenever the attached view is clicked; which
 * view was clicked is ignored.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    ActionClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showKeycodeSearch();
    }
}
