/*
 * Forwards a view click to the device configuration fragment so that it shows the keycode list.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class RefreshClickListener3 implements View.OnClickListener {
    final DeviceConfigFragment activity;

    RefreshClickListener3(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showKeycodeList();
    }
}
