/*
 * Forwards a click on its view to the user edit fragment's saveUser method and keeps no state
 * itself.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

	CancelClickListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.saveUser();
	}

	final UserEditFragment activity;
}
