/*
 * On each switch change, marks the owning fragment to confirm before leaving, then writes the new
 * checked state into its device settings as the privacy flag.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class SecondToggleListener
        implements CompoundButton.OnCheckedChangeListener {

    final DeviceConfigFragment owner;

    SecondToggleListener(final DeviceConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton toggle,
                                       boolean enabled) {
        owner.setConfirmOnLeave(true);

        owner.deviceSettings.setPrivacy(enabled);
    }
}
