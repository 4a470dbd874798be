/*
 * Closes the dialog whose button was pressed and has no other effect on the user edit fragment it
 * holds.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CloseDialogListener implements android.content.DialogInterface.OnClickListener {

	CloseDialogListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		dialog.dismiss();
	}

	final UserEditFragment activity;
}
