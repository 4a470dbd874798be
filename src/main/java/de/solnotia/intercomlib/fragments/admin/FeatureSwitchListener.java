/*
 * Listener on the option switch that only marks the screen dirty; the locked value itself is read
 * from the switch in flushPending.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class FeatureSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AdminEditFragment fragment;

    FeatureSwitchListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.fragment.setConfirmOnLeave(true);
    }
}
