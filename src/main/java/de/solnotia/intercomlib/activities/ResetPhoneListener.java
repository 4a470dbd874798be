/*
 * Puts a fresh GeneralUtils.randomId value into the password input, makes it visible through
 * revealPassword, and closes the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class ResetPhoneListener implements android.content.DialogInterface.OnClickListener {

	ResetPhoneListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		activity.passwordInput.setText(GeneralUtils.randomId());
		UserEditFragment.revealPassword(activity);
		dialog.dismiss();
	}

	final UserEditFragment activity;
}
