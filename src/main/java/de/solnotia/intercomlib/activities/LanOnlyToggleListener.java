/*
 * Saves the LAN-only switch as the boolean lanonly in the per-package private preferences and then
 * restarts CameraDetector. Detection is stopped before it is started again, so the new run begins
 * only after the preference write has been queued with apply.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.solnotia.intercomlib.library.network.CameraDetector;

final class LanOnlyToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment settings;

    LanOnlyToggleListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences prefs = settings.context.getSharedPreferences(settings.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("lanonly", isChecked);
        editor.apply();
        CameraDetector.getInstance().stopDetection();
        CameraDetector.getInstance().startDetection(settings.context);
    }
}
