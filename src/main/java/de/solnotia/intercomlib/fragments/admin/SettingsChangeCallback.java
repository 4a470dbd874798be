/*
 * Called by each toggle listener after a change, once the fragment is ready.
 */
package de.solnotia.intercomlib.fragments.admin;

public interface SettingsChangeCallback {
    void onSettingsChanged();
}
