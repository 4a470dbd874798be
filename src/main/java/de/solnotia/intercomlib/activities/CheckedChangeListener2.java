/*
 * Marks the owning configuration fragment as needing confirmation before leaving whenever a
 * compound button is toggled, whatever its new checked value.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class CheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {
    final DeviceConfigFragment owner;
    CheckedChangeListener2(DeviceConfigFragment owner) {
        this.owner = owner;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.owner.setConfirmOnLeave(true);
    }
}
