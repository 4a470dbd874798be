/*
 * Flags the user edit fragment to ask for confirmation before leaving whenever a settings change
 * is reported.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.SettingsChangeCallback;

final class ReloadCallback implements SettingsChangeCallback {

	ReloadCallback(UserEditFragment activity) {
		this.activity = activity;
	}

	@Override
	public final void onSettingsChanged() {
		activity.setConfirmOnLeave(true);
	}

	final UserEditFragment activity;
}
