/*
 * Opens the add phone number dialog again through showAddPhoneNumberDialog. The dialog whose
 * button was pressed is not dismissed here.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class RetryClickListener2 implements android.content.DialogInterface.OnClickListener {

	RetryClickListener2(UserEditFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		activity.showAddPhoneNumberDialog();
	}

	final UserEditFragment activity;
}
