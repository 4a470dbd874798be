/*
 * Ends the user edit fragment's loading state through onLoadingChanged with false, then cancels
 * the dialog whose button was pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CancelDialogListener2 implements android.content.DialogInterface.OnClickListener {

	CancelDialogListener2(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		UserEditFragment.onLoadingChanged(activity, false);
		dialog.cancel();
	}

	final UserEditFragment activity;
}
