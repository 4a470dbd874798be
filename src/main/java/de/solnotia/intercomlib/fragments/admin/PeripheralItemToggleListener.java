/*
 * Maps a door input row to its prefix@channelIndex key in userSettings' disabled-relays
 * collection, not the allowed one. Unchecking adds the key and checking removes it, then the
 * listener is notified once the fragment is ready.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class PeripheralItemToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdminSettingsFragment fragment;
    final String key;

    PeripheralItemToggleListener(AdminSettingsFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            fragment.userSettings.getDisabledRelays().add(key);
        } else {
            fragment.userSettings.getDisabledRelays().remove(key);
        }

        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
