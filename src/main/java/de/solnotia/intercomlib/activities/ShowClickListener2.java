/*
 * Forwards a view click to the device configuration fragment so that it shows the transponder
 * list.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ShowClickListener2 implements View.OnClickListener {
    final DeviceConfigFragment activity;

    ShowClickListener2(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showTransponderList();
    }
}
