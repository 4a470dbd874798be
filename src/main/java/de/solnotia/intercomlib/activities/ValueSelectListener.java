/*
 * Hands the title and message fixed at construction to the owning fragment's exportPdf when the
 * dialog's button is pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ValueSelectListener implements android.content.DialogInterface.OnClickListener {

	ValueSelectListener(UserEditFragment owner, String title, String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		owner.exportPdf(title, message);
	}

	final UserEditFragment owner;
	final String title;
	final String message;
}
