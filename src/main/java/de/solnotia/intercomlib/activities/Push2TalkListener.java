/*
 * Stores the push-to-talk switch as the boolean push2talk in the per-package private preferences.
 * SettingsFragment attaches this listener before it forces the switch off, so that forced change
 * is saved too.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class Push2TalkListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment settings;

    Push2TalkListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences sharedPrefMan = settings.context.getSharedPreferences(settings.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPrefMan.edit();
        prefEditor.putBoolean("push2talk", isChecked);
        prefEditor.apply();
    }
}
