/*
 * Click handler that calls perform on the controls' fullscreenListener when one is set; otherwise
 * the click does nothing.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

final class TertiaryActionClickListener implements View.OnClickListener {
	final MediaPlayerControls controls;

	TertiaryActionClickListener(final MediaPlayerControls controls2) {
		controls = controls2;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (controls.fullscreenListener != null) {
			controls.fullscreenListener.perform();
		}
	}

}
