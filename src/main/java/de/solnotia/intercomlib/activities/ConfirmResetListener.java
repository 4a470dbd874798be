/*
 * Replaces the password input with a fresh GeneralUtils.randomId value, reveals it through
 * revealPassword, and then closes the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class ConfirmResetListener implements android.content.DialogInterface.OnClickListener {

	ConfirmResetListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		// The new value goes through setText, so watchers attached to the input see it the same
		// way as a typed change.
		activity.passwordInput.setText(GeneralUtils.randomId());
		UserEditFragment.revealPassword(activity);
		dialog.dismiss();
	}

	final UserEditFragment activity;
}
