/*
 * Re-checks the fragment's action button after every text edit. The button is enabled only while
 * the name and password inputs both hold exactly ten characters and the password passes
 * GeneralUtils.isValidSerial.
 */
package de.solnotia.intercomlib.activities;

import android.text.Editable;
import android.text.TextWatcher;

import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class ButtonEnableWatcher implements android.text.TextWatcher {

	ButtonEnableWatcher(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable input) {
		// Both inputs are read from the fragment rather than from the edited text, so the result
		// is the same whichever field fired the event.
		boolean valid = activity.nameInput.length() == 10 && activity.passwordInput.length() == 10 && GeneralUtils.isValidSerial(activity.passwordInput.getText().toString());
		activity.actionButton.setEnabled(valid);
	}

	public final void beforeTextChanged(CharSequence input, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence input, int start, int before, int count) {
	}

	final UserEditFragment activity;
}
