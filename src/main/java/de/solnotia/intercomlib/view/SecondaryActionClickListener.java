/*
 * Click handler that calls the controls' seekListener through call when one is set; otherwise the
 * click does nothing.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

final class SecondaryActionClickListener implements View.OnClickListener {

	final MediaPlayerControls controls;
	
	SecondaryActionClickListener(final MediaPlayerControls controls) {
		this.controls = controls;
	}
	
	@Override
	public final void onClick(View v) {
		if (controls.seekListener != null) {
			controls.seekListener.call();
		}

	}

}
