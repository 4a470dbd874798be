/*
 * Forwards a view click to the device configuration fragment so that it opens the relay settings.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ButtonClickListener2 implements View.OnClickListener {
    final DeviceConfigFragment activity;

    ButtonClickListener2(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showRelaySettings();
    }
}
