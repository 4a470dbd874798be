/*
 * UI-thread step of AutoHideTask that hides the panel of the task's controls.
 */
package de.solnotia.intercomlib.view;

final class HideControlsRunnable implements Runnable {

	final AutoHideTask task;
	HideControlsRunnable(final AutoHideTask task) {
		this.task = task;
	}
	@Override
	public final void run() {
		task.controls2.hidePanel();
	}
	
}
