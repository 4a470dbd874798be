/*
 * Closes the dialog whose button was pressed and does nothing else to the user edit fragment it
 * holds.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class InfoDialogListener implements android.content.DialogInterface.OnClickListener {

	InfoDialogListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		dialog.dismiss();
	}

	final UserEditFragment activity;
}
