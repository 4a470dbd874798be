/*
 * Click handler that switches the player between playing and paused, refreshes the play/pause icon
 * and restarts the auto-hide timer.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	final MediaPlayerControls controls;
	PlayPauseClickListener(final MediaPlayerControls controls) {
		this.controls = controls;
	}

	@Override
	public final void onClick(View v) {
		if (controls.mediaPlayer != null) {
			// An IllegalStateException skips the icon update but still reschedules the auto-hide.
			try {
				if (!controls.mediaPlayer.isPlaying()) {
					controls.mediaPlayer.start();
				} else {
					controls.mediaPlayer.pause();
				}
				controls.updatePlayPauseIcon();
			} catch (IllegalStateException e) {
				//no action
			}
			controls.scheduleAutoHide();
		}
	}
}
