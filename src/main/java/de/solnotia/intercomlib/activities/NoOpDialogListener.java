/*
 * Click listener whose onClick does nothing, leaving any dismissal to the dialog itself.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {

	NoOpDialogListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final UserEditFragment activity;
}
