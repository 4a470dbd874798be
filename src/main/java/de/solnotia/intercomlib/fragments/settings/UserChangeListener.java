/*
 * Notified by SwitchListFragment's switch listeners whenever the user presses a main or secondary
 * switch.
 */
package de.solnotia.intercomlib.fragments.settings;

public interface UserChangeListener {
    void onUserChanged();
}
