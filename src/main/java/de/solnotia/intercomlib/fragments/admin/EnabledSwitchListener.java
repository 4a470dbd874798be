/*
 * Writes the switch state straight into the draft, marks the screen dirty, and refreshes the
 * content area, whose visibility updateEnabledView reads from draft.isAllowed().
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class EnabledSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AdminEditFragment fragment;

    EnabledSwitchListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.fragment.setConfirmOnLeave(true);
        this.fragment.draft.setAllowed(checked);
        this.fragment.updateEnabledView();
    }
}
