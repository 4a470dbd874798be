/*
 * Sets confirm-on-leave on the detail fragment after any change to a watched field; the callbacks
 * before and during the change do nothing. KeypadDetailFragment detaches this watcher while it
 * fills the fields itself.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.text.Editable;
import android.text.TextWatcher;

final class KeypadTextWatcher implements TextWatcher {
	final KeypadDetailFragment keypad;

	KeypadTextWatcher(KeypadDetailFragment fragment) {
		this.keypad = fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start,
			int before, int count) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		this.keypad.setConfirmOnLeave(true);
	}
}
