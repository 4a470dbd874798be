package de.solnotia.intercomlib.activities;

/**
 * Class TimedTaskBase Cancelable timed runnable.
 */
class TimedTaskBase implements Runnable {
	protected boolean finished;
	final ImageGalleryFragment activity;

	private TimedTaskBase(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	/**
	 * The byte argument is unused. It only gives subclasses a constructor that is not private.
	 */
	TimedTaskBase(ImageGalleryFragment galleryFragment, byte ignored) {
		this(galleryFragment);
	}

	/**
	 * Marks the task as finished; the argument is ignored.
	 */
	public final void markFinished(boolean b) {
		finished = true;
	}

	/**
	 * The base run does nothing; subclasses supply the work.
	 */
	@Override
	public void run() {
		// nothing
	}
}
