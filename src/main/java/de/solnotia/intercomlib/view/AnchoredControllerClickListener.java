/*
 * Click handler for the fullscreen button that AnchoredMediaController.setAnchorView adds; it
 * holds that controller and checks its listener field on each click.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

final class AnchoredControllerClickListener implements
		View.OnClickListener {
	final AnchoredMediaController owner;
	AnchoredControllerClickListener(final AnchoredMediaController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		if (owner.listener != null) {
			ControlListener current = owner.listener;
		}
	}
}
