/*
 * Routes row edits for the app-wide lock into the fragment's FingerprintLockManager under
 * ActionOrigin.APP, with one store call each for the confirmed password, the lock switch and the
 * secondary switch.
 */
package de.solnotia.intercomlib.fragments.settings;

import de.solnotia.intercomlib.library.app.ActionOrigin;

final class AppScopeListener implements RelayChangeListener {

    final AppSettingsFragment fragment;

    AppScopeListener(AppSettingsFragment appSettingsFragment) {
        fragment = appSettingsFragment;
    }

    @Override public final void onNameChanged(String name) {
        // The string arriving here is the password confirmed in ConfirmDialogListener.
        fragment.store.savePassword(ActionOrigin.APP, name);
    }

    @Override public final void onEnabledChanged(boolean enable) {
        fragment.store.setLockEnabled(ActionOrigin.APP, enable);
    }

    @Override public final void onSecondaryChanged(boolean secondary) {
        fragment.store.setTouchIdEnabled(ActionOrigin.APP, secondary);
    }
}
