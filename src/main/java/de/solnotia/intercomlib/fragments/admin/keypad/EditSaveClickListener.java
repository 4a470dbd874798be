/*
 * Forwards a click on the edit screen's save button to the fragment's flushPending, which starts
 * the activation task.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.view.View;

final class EditSaveClickListener implements View.OnClickListener {

	final KeypadEditFragment fragment;

	EditSaveClickListener(KeypadEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.flushPending();
	}
}
