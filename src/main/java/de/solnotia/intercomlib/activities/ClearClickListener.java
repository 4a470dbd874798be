/*
 * Forwards a click on its view to the static UserEditFragment.openPermissions, passing the
 * fragment it was built with.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ClearClickListener implements android.view.View.OnClickListener {

	ClearClickListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		UserEditFragment.openPermissions(activity);
	}

	final UserEditFragment activity;
}
