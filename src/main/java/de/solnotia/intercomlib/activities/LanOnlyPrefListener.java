/*
 * Saves the LAN-only switch as the boolean lanonly in the per-package private preferences, written
 * with apply. Unlike LanOnlyToggleListener it does not restart camera detection. SettingsFragment
 * installs it in place of that listener for the primary brand.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class LanOnlyPrefListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment settings;

    LanOnlyPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences pref = settings.context.getSharedPreferences(settings.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("lanonly", isChecked);
        editor.apply();
    }
}
