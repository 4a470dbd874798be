/*
 * Runs on the UI thread after a successful deletion, closing the progress dialog and then
 * resetting the fragment's container.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.dialogs.DialogHelper;

final class DeleteUserUiRunnable implements Runnable {

	DeleteUserUiRunnable(DeleteUserThread task) {
		this.task = task;
	}

	public void run() {
		DialogHelper.dismissDialog();
		task.listener.activity.resetContainer();
	}

	final DeleteUserThread task;
}
