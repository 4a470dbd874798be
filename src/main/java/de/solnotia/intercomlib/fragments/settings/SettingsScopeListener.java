/*
 * Same mapping as the app-wide listener, but for the settings screen lock. The password, the lock
 * switch and the secondary switch are stored in FingerprintLockManager under
 * ActionOrigin.SETTINGS.
 */
package de.solnotia.intercomlib.fragments.settings;

import de.solnotia.intercomlib.library.app.ActionOrigin;

final class SettingsScopeListener implements RelayChangeListener {

    final AppSettingsFragment fragment;

    SettingsScopeListener(AppSettingsFragment appSettingsFragment) {
        fragment = appSettingsFragment;
    }

    @Override public final void onNameChanged(String name) {
        fragment.store.savePassword(ActionOrigin.SETTINGS, name);
    }

    @Override public final void onEnabledChanged(boolean enable) {
        fragment.store.setLockEnabled(ActionOrigin.SETTINGS, enable);
    }

    @Override public final void onSecondaryChanged(boolean secondary) {
        fragment.store.setTouchIdEnabled(ActionOrigin.SETTINGS, secondary);
    }
}
