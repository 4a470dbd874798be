/*
 * Forwards a click on its view to the device config fragment's showModelSelect and holds no state
 * of its own.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ButtonClickListener implements android.view.View.OnClickListener {

	ButtonClickListener(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.showModelSelect();
	}

	final DeviceConfigFragment activity;
}
