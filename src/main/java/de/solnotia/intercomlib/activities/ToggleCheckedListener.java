/*
 * Each time the checked state changes, passes the new state to
 * UserEditFragment.applySipFieldsEnabled for the fragment given at construction.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class ToggleCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	ToggleCheckedListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		UserEditFragment.applySipFieldsEnabled(activity, checked);
	}

	final UserEditFragment activity;
}
