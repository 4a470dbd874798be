package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.FeedbackEmail;
import de.solnotia.intercomlib.library.utils.VoidCallback;

/**
 * Sends a feedback email with at most the first ten characters of the name and the password text.
 */
final class LoginCallback implements VoidCallback {

	LoginCallback(UserEditFragment activity) {
		this.activity = activity;
	}

	@Override
	public final void execute() {
		// Takes at most the first ten characters of the name input.
		String name = activity.nameInput.getText().toString();
		String user = name.substring(0, Math.min(10, name.length()));
		String password = activity.passwordInput.getText().toString();
		FeedbackEmail.sendFeedbackEmail(user, password, activity.getContext());
	}

	final UserEditFragment activity;
}
