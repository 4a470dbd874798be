/*
 * Handles the positive button of the delete confirmation dialog. It builds a DeleteKeycodeTask
 * from the edit fragment's activity, settings, edited code, device list and keycode list, and
 * starts it.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final DeleteClickListener deleteClickListener;

	ConfirmDeleteListener(DeleteClickListener listener) {
		this.deleteClickListener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Progress is shown (true) and no callback is passed (null), so on success the task itself
		// resets the activity's container.
		DeleteKeycodeTask task = new DeleteKeycodeTask(
				this.deleteClickListener.fragment.getActivity(),
				this.deleteClickListener.fragment.settings,
				this.deleteClickListener.fragment.mainActivity,
				this.deleteClickListener.fragment.editedKeycode,
				this.deleteClickListener.fragment.deviceList,
				this.deleteClickListener.fragment.keycodeList, true, null);
		task.execute(new Void[0]);
	}
}
