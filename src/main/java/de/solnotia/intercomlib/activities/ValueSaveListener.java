/*
 * Passes the title and message fixed at construction to UserEditFragment.openCredentialsPdf for
 * the owning fragment when the dialog's button is pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ValueSaveListener implements android.content.DialogInterface.OnClickListener {

	ValueSaveListener(UserEditFragment owner, String title, String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		UserEditFragment.openCredentialsPdf(owner, title, message);
	}

	final UserEditFragment owner;
	final String title;
	final String message;
}
