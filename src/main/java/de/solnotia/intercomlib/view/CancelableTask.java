/*
 * Runnable base holding MediaPlayerControls and a cancelled flag; cancel sets the flag and
 * subclasses such as AutoHideTask check it after waiting.
 */
package de.solnotia.intercomlib.view;

/**
 * Cancelable task
 *  
 */
class CancelableTask implements Runnable {

	final MediaPlayerControls controls;
	protected boolean cancelled;

	private CancelableTask(final MediaPlayerControls controls) {
		this.controls = controls;
	}

	CancelableTask(final MediaPlayerControls controls, final byte unused) {
		this(controls);
	}
	
	/**
	 * The argument is ignored; no thread is interrupted.
	 */
	public final void cancel(final boolean interruptThread) {
		cancelled = true;
	}

	@Override
	public void run() {
	}

}
