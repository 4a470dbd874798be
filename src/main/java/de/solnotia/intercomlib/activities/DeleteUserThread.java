/*
 * Deletes the current user through the fragment's static user store, using the "user" and "pass"
 * extras of the fragment's intent. It then reports the deletion and hands UI work to the UI
 * thread.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import de.solnotia.intercomlib.library.utils.UiThreadRunner;

final class DeleteUserThread extends Thread {

	DeleteUserThread(DeleteConfirmListener2 listener) {
		this.listener = listener;
	}

	public final void run() {
		try {
			UserEditFragment.userStore.deleteUser(listener.activity.context, listener.activity.getIntent().getStringExtra("user"), listener.activity.getIntent().getStringExtra("pass"), listener.activity.currentUser);
			// The callback receives an intent whose "deleteUser" extra holds the value of
			// currentUser.getUser().
			Intent intent = (new Intent()).putExtra("deleteUser", listener.activity.currentUser.getUser());
			listener.activity.callback.onUserChanged(intent);
			// The success runnable is posted only while the fragment is attached to an activity.
			if (listener.activity.getActivity() != null)
				listener.activity.getActivity().runOnUiThread(new DeleteUserUiRunnable(this));
			return;
		}
		catch (Exception ex) {
			UiThreadRunner.runOnUiThread(new DeleteFailedRunnable(this));
		}
		return;
	}

	final DeleteConfirmListener2 listener;
}
