/*
 * Click handler that pauses the player, seeks to position 1 and restarts the auto-hide timer; it
 * does nothing without a player.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
	final MediaPlayerControls controls;
	PauseClickListener(final MediaPlayerControls controls) {
		this.controls = controls;
	}
	@Override
	public final void onClick(View v) {
		if (controls.mediaPlayer != null) {
			// If pause or seek throws IllegalStateException, the rest of that block is skipped,
			// but scheduleAutoHide still runs.
			try {
				controls.mediaPlayer.pause();
				controls.mediaPlayer.seekTo(1);
			} catch (IllegalStateException e) {
				//no action
			}
			controls.scheduleAutoHide();
		}
	}
}
