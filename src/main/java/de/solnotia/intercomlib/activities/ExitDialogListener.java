/*
 * Dismisses the dialog whose button was pressed and makes no other change to the user edit
 * fragment it holds.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ExitDialogListener implements android.content.DialogInterface.OnClickListener {

	ExitDialogListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		dialog.dismiss();
	}

	final UserEditFragment activity;
}
