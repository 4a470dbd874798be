/*
 * On each switch change, marks the owning fragment to confirm before leaving, then writes the new
 * checked state into its device settings as the notify flag.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class FirstToggleListener
        implements CompoundButton.OnCheckedChangeListener {

    final DeviceConfigFragment owner;

    FirstToggleListener(final DeviceConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton toggle, boolean enabled) {
        owner.setConfirmOnLeave(true);

        owner.deviceSettings.setNotify(enabled);
    }
}
