/*
 * Saves the call notification switch as the boolean showcallnotification in the per-package
 * private preferences. It uses apply, which returns immediately and writes in the background.
 * SettingsFragment reads this key with a default of false.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ShowCallNotificationListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment settings;

    ShowCallNotificationListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences preferences = settings.context.getSharedPreferences(settings.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showcallnotification", isChecked);
        editor.apply();
    }
}
