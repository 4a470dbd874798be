/*
 * On click, opens the transponder search on the device configuration fragment and hands it the
 * fragment's current keycode list.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    OptionClickListener(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showTransponderSearch(activity.keycodeList);
    }
}
