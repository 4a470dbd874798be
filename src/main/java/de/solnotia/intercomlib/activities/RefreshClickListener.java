/*
 * Forwards a click on its view to the user edit fragment's requestPdfExport method and keeps no
 * state of its own.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {

	RefreshClickListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.requestPdfExport();
	}

	final UserEditFragment activity;
}
