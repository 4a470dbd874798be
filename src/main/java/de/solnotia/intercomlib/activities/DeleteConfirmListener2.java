/*
 * Marks the user edit fragment as loading, shows a progress dialog titled with the deleting-user
 * string, and starts a DeleteUserThread that deletes the user off the UI thread.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.dialogs.DialogHelper;

final class DeleteConfirmListener2 implements android.content.DialogInterface.OnClickListener {

	DeleteConfirmListener2(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		// Loading is set before the thread starts. The thread's failure path sets it back to
		// false.
		UserEditFragment.onLoadingChanged(activity, true);
		String title = ResourceStrings.getResourceString(R.string.deletingUser);
		DialogHelper.showProgressDialog(activity.context, title, false);
		(new DeleteUserThread(this)).start();
	}

	final UserEditFragment activity;
}
