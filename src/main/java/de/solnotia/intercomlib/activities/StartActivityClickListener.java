/*
 * Starts the Intent given at construction through the device config fragment's startActivity each
 * time its view is clicked. The same Intent object is reused on every click.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.view.View;

final class StartActivityClickListener implements android.view.View.OnClickListener {

	StartActivityClickListener(DeviceConfigFragment activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public final void onClick(View view) {
		activity.startActivity(intent);
	}

	final DeviceConfigFragment activity;
	final Intent intent;
}
