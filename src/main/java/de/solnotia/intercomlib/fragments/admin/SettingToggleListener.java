/*
 * Writes the watch row's checked state into userSettings through setAllowWatch and, once the
 * fragment's ready flag is set, notifies the fragment's listener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdminSettingsFragment fragment;

    SettingToggleListener(AdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.userSettings.setAllowWatch(isChecked);

        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
