/*
 * Seek bar listener that moves the player to the position the user dragged to and restarts the
 * auto-hide timer.
 */
package de.solnotia.intercomlib.view;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MediaPlayerControls controls;

	ProgressSeekListener(final MediaPlayerControls controls) {
		this.controls = controls;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
		// Progress is in milliseconds. Programmatic setProgress calls from ProgressUpdateRunnable
		// report fromUser false and are skipped, so they don't feed back into the player.
		if (controls.mediaPlayer != null && fromUser) {
			// this is when actually seekbar has been seeked to a new position
			controls.mediaPlayer.seekTo(progress);
			controls.scheduleAutoHide();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
