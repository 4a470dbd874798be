/*
 * Forwards a click on its view to the user edit fragment's showStatusDialog method and holds no
 * other state.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ShowClickListener implements android.view.View.OnClickListener {

	ShowClickListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.showStatusDialog();
	}

	final UserEditFragment activity;
}
