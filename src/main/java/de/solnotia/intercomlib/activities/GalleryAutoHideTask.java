package de.solnotia.intercomlib.activities;

/**
 * Waits five seconds and then updates the item icons on the UI thread unless the task was marked finished.
 */
final class GalleryAutoHideTask extends TimedTaskBase {

	final ImageGalleryFragment activity3;

	GalleryAutoHideTask(ImageGalleryFragment galleryFragment) {
		super(galleryFragment, (byte) 0);
		this.activity3 = galleryFragment;
	}

	@Override
	public final void run() {
		// The flag is reset so that a reused task runs again after an earlier markFinished.
		this.finished = false;

		try {
			// An interrupt during the five-second sleep ends the task without an icon update.
			Thread.sleep(5000);

			if (!this.finished) {
				activity3.container.runOnUiThread(new AutoHideRunnable(this));
			}

		} catch (InterruptedException e) {
			// nothing
		}
	}
}
