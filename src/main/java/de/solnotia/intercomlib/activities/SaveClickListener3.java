/*
 * Forwards a click on its view to the user edit fragment's showKeycodeSelector method and keeps no
 * state of its own.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SaveClickListener3 implements android.view.View.OnClickListener {

	SaveClickListener3(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.showKeycodeSelector();
	}

	final UserEditFragment activity;
}
