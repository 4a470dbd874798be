/*
 * Writes the manipulation row's checked state into userSettings through setAllowManipulation and,
 * once the fragment's ready flag is set, notifies the fragment's listener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class ModeToggleListener implements CompoundButton.OnCheckedChangeListener {

    final AdminSettingsFragment fragment;

    ModeToggleListener(AdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.userSettings.setAllowManipulation(isChecked);

        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
