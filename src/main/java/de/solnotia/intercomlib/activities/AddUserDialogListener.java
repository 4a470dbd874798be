/*
 * Dismisses the dialog, then either switches the toolbar to a pending position or reports a user
 * change to the callback and resets the container.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class AddUserDialogListener implements android.content.DialogInterface.OnClickListener {

	AddUserDialogListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		dialog.dismiss();
		Intent data = (new Intent()).putExtra("addUser", "test");
		int i = activity.pendingPosition;
		// A pending position of zero or more is used and then cleared to -1. A negative value
		// means nothing is pending.
		if (i >= 0) {
			activity.setToolbarMode(activity.pendingPosition);
			UserEditFragment.resetSelectedPosition(activity, -1);
		} else {
			// The callback is optional, and the container is reset even without one.
			if (activity.callback != null)
				activity.callback.onUserChanged(data);
			activity.resetContainer();
		}
	}

	final UserEditFragment activity;
}
