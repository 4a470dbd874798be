/*
 * Writes the delete row's checked state into userSettings through setAllowDelete and, once the
 * fragment's ready flag is set, notifies the fragment's listener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class OptionToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdminSettingsFragment fragment;

    OptionToggleListener(AdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.userSettings.setAllowDelete(isChecked);
        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
