/*
 * Only dismisses the dialog whose button was pressed and has no further effect on the user edit
 * fragment.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CancelPickListener implements android.content.DialogInterface.OnClickListener {

	CancelPickListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		dialog.dismiss();
	}

	final UserEditFragment activity;
}
