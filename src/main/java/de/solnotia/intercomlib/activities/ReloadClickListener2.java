/*
 * Any click on its view flags the user edit fragment to ask for confirmation before leaving.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ReloadClickListener2 implements android.view.View.OnClickListener {

	ReloadClickListener2(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.setConfirmOnLeave(true);
	}

	final UserEditFragment activity;
}
