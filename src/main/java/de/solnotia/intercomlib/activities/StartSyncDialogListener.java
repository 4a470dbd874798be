/*
 * Starts a new UserDeleteTask for the user edit fragment each time the dialog's button is pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class StartSyncDialogListener implements android.content.DialogInterface.OnClickListener {

	StartSyncDialogListener(UserEditFragment activity) {
		this.activity = activity;
	}

	/**
	 * A new task is built on every click because an AsyncTask can be executed only once.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		(new UserDeleteTask(activity, (byte)0)).execute(new Void[0]);
	}

	final UserEditFragment activity;
}
