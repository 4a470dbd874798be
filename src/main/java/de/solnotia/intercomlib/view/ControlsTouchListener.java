/*
 * Touch handler that toggles the controls panel on every touch event it receives.
 */
package de.solnotia.intercomlib.view;

import android.view.MotionEvent;
import android.view.View;

final class ControlsTouchListener implements View.OnTouchListener {

	final MediaPlayerControls controls;
	ControlsTouchListener(final MediaPlayerControls controls) {
		this.controls = controls;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		controls.togglePanel();
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
