/*
 * Waits five seconds on the calling thread, then posts a HideControlsRunnable to the UI thread
 * unless it was cancelled meanwhile or the controls have no activity.
 */
package de.solnotia.intercomlib.view;

/**
 * Auto hide task
 *
 */
final class AutoHideTask extends CancelableTask {

	final MediaPlayerControls controls2;
	
	AutoHideTask(final MediaPlayerControls controls) {
		super(controls, (byte)0);
		controls2 = controls;
	}
	
	@Override
	public final void run() {
		cancelled = false;
		try {
			Thread.sleep(5000);
			if (!cancelled && controls2.activity!= null) {
				controls2.activity.runOnUiThread(new HideControlsRunnable(this));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
