/*
 * Marks the user edit fragment as needing confirmation on leave whenever an edit really changes
 * the text.
 */
package de.solnotia.intercomlib.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements android.text.TextWatcher {

	InputTextWatcher(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable input) {
		String text = input.toString();
		// An edit that leaves the text equal, such as replacing "a" with "a", does not set the
		// flag.
		if (!text.equals(previousText))
			activity.setConfirmOnLeave(true);
	}

	public final void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
		// Saves the text before the edit so afterTextChanged can compare against it.
		previousText = charsequence.toString();
	}

	public final void onTextChanged(CharSequence charsequence, int start, int before, int after) {
	}

	private String previousText;
	final UserEditFragment activity;
}
