package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.FeedbackEmail;
import de.solnotia.intercomlib.library.utils.VoidCallback;

/**
 * Sends a feedback email with the first ten characters of the name and the password text.
 */
final class LoginCallback implements VoidCallback {

	LoginCallback(UserEditFragment activity) {
		this.activity = activity;
	}

	@Override
	public final void execute() {
		// substring(0, 10) throws if the name input holds fewer than ten characters.
		String user = activity.nameInput.getText().toString().substring(0, 10);
		String password = activity.passwordInput.getText().toString();
		FeedbackEmail.sendFeedbackEmail(user, password, activity.getContext());
	}

	final UserEditFragment activity;
}
