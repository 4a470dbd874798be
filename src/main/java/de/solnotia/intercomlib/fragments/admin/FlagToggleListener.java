/*
 * Writes the archive row's checked state into userSettings through setAllowArchive and, once the
 * fragment's ready flag is set, tells the fragment's listener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class FlagToggleListener implements CompoundButton.OnCheckedChangeListener {

    final AdminSettingsFragment fragment;

    FlagToggleListener(AdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.userSettings.setAllowArchive(isChecked);

        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
