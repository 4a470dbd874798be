/*
 * Polling loop that copies the player's position in milliseconds into the seek bar, time labels
 * and play/pause icon every 250 ms.
 */
package de.solnotia.intercomlib.view;

final class ProgressUpdateRunnable implements Runnable {
	final MediaPlayerControls controls;
	
	ProgressUpdateRunnable(final MediaPlayerControls controls) {
		this.controls = controls;
	}
	
	@Override
	public final void run() {
		try {
			if (controls.mediaPlayer != null) {
				final int progress = controls.mediaPlayer.getCurrentPosition();
				if (controls.seekBar != null) {
					controls.seekBar.setProgress(progress);
					controls.updateTimeLabels(progress);
					controls.updatePlayPauseIcon();
				}
			}
		} catch (IllegalStateException e) {
			//no action
		}
		// Reposts itself every time, even after an exception or with no player, so polling
		// continues until it is removed from uiHandler.
		controls.uiHandler.postDelayed(this, 250);
	}
}
