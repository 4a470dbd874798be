/*
 * Runs on the UI thread after a failed deletion. It closes the progress dialog, shows the
 * delete-failed message, ends loading, and sets the delete button's state from whether a current
 * user exists.
 */
package de.solnotia.intercomlib.activities;

import android.widget.Button;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.dialogs.DialogHelper;

final class DeleteFailedRunnable implements Runnable {

	DeleteFailedRunnable(DeleteUserThread task) {
		this.task = task;
	}

	public void run() {
		DialogHelper.dismissDialog();
		DialogUtils.showMessageRes(task.listener.activity.context, R.string.deleteUserFailed);
		UserEditFragment.onLoadingChanged(task.listener.activity, false);
		// With a current user, the button ends up enabled and VISIBLE (0). Without one, it is
		// disabled and GONE (8).
		boolean savedSuccess = task.listener.activity.currentUser != null;
		task.listener.activity.deleteButton.setEnabled(savedSuccess);
		Button button;
		int visibility;
		// Both branches pick the same delete button.
		if (task.listener.activity.currentUser != null)
			button = task.listener.activity.deleteButton;
		else
			button = task.listener.activity.deleteButton;
		if (task.listener.activity.currentUser != null)
			visibility = 0;
		else
			visibility = 8;
		button.setVisibility(visibility);
	}

	final DeleteUserThread task;
}
