/*
 * Maps a device relay row to its key, the relay id as a string, in userSettings' allowed-relays
 * collection. Unchecking adds the key and checking removes it, then the listener is told once the
 * fragment is ready.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class ItemToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdminSettingsFragment fragment;
    final String key;

    ItemToggleListener(AdminSettingsFragment fragment, String key) {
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
