/*
 * Flags the user edit fragment to confirm on leave when a touch lifts (ACTION_UP, value 1).
 */
package de.solnotia.intercomlib.activities;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements android.view.View.OnTouchListener {

	TouchDismissListener(UserEditFragment activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == 1)
			activity.setConfirmOnLeave(true);
		// Returning false lets the view go on handling the touch as usual.
		return false;
	}

	final UserEditFragment activity;
}
