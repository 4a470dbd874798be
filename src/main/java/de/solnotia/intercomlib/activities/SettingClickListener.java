/*
 * Forwards a view click to the device configuration fragment so that it shows its preferences.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    SettingClickListener(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showPreferences();
    }
}
