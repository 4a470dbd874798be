/*
 * Click handler that calls dismiss on the controls' playListener when one is set; with none, the
 * click does nothing.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

final class PlayerActionClickListener implements View.OnClickListener {

	final MediaPlayerControls controls;
	
	PlayerActionClickListener(final MediaPlayerControls controls) {
		this.controls = controls;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (controls.playListener != null) {
			controls.playListener.dismiss();
		}

	}

}
