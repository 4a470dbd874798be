/*
 * Handles the negative button of the delete confirmation dialog by only dismissing it, so the
 * keycode stays untouched and no task starts.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
	final DeleteClickListener deleteClickListener;

	CancelDeleteListener(DeleteClickListener clickListener) {
		this.deleteClickListener = clickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
