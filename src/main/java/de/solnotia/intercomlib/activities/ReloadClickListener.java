/*
 * Loads keycodes and opens the result through the fragment when the view is clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    ReloadClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadKeycodesAndOpen();
    }
}
