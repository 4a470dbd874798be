/*
 * Forwards a view click to the device configuration fragment so that it opens the keycode search.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SaveTaskClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    SaveTaskClickListener(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showKeycodeSearch();
    }
}
