/*
 * Forwards a click on its view to the user edit fragment's confirmExit method and holds no state
 * of its own.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ConfirmClickListener2 implements android.view.View.OnClickListener {

	ConfirmClickListener2(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.confirmExit();
	}

	final UserEditFragment activity;
}
