/*
 * Button listener for VersionCheckTask's update alert; it closes the owner's dialog field rather
 * than the DialogInterface it is given.
 */
package de.solnotia.intercomlib.tasks;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final VersionCheckTask owner;
	
	DismissClickListener(final VersionCheckTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		owner.dialog.dismiss();
	}
}
