package de.solnotia.intercomlib.activities;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class LanOnlyPrefListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment settings;

    LanOnlyPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences pref = settings.context.getSharedPreferences(settings.getActivity().getApplication().getPackageName(), 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("lanonly", isChecked);
        editor.apply();
    }
}
