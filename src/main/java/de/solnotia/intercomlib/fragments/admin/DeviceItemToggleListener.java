/*
 * Maps a peripheral relay row to its prefix@relayId key in userSettings' allowed-relays
 * collection: unchecking adds the key, checking removes it. A callback to the fragment's listener
 * follows once the fragment is ready.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class DeviceItemToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdminSettingsFragment fragment;
    final String key;

    DeviceItemToggleListener(AdminSettingsFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (!isChecked) {
            fragment.userSettings.getAllowedRelays().add(key);
        } else {
            fragment.userSettings.getAllowedRelays().remove(key);
        }

        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
