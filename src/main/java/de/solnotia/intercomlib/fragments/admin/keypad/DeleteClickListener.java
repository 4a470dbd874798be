/*
 * Opens a confirmation dialog when the edit screen's delete button is clicked. Cancel dismisses it
 * through CancelDeleteListener, and confirm starts the deletion through ConfirmDeleteListener.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class DeleteClickListener implements View.OnClickListener {
	final KeypadEditFragment fragment;

	DeleteClickListener(KeypadEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View arg0) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				this.fragment.getActivity());
		localBuilder
				.setMessage(this.fragment.getText(R.string.keycode_delete_confirm))
				.setNegativeButton(R.string.dialog_cancel, new CancelDeleteListener(this))
				.setPositiveButton(R.string.dialog_confirm, new ConfirmDeleteListener(this));
		AlertDialog localAlertDialog = localBuilder.create();
		localAlertDialog.show();
	}
}
