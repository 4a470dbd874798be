/*
 * Dismisses the dialog whose button was pressed and otherwise leaves the user edit fragment it was
 * given unchanged.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissDialogListener2 implements android.content.DialogInterface.OnClickListener {

	DismissDialogListener2(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		dialog.dismiss();
	}

	final UserEditFragment activity;
}
