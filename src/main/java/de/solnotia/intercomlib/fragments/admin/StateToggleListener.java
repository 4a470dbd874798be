/*
 * Writes the gate row's checked state into userSettings through setAllowGate and, once the
 * fragment's ready flag is set, notifies the fragment's listener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class StateToggleListener implements CompoundButton.OnCheckedChangeListener {

    final AdminSettingsFragment fragment;

    StateToggleListener(AdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.userSettings.setAllowGate(isChecked);

        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
