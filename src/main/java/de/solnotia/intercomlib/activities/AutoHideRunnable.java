/*
 * Runs on the UI thread for GalleryAutoHideTask and refreshes the fragment's item icons, unless
 * the task has since been marked finished.
 */
package de.solnotia.intercomlib.activities;

final class AutoHideRunnable implements Runnable {

	final GalleryAutoHideTask runner;

	AutoHideRunnable(GalleryAutoHideTask galleryAutoHideTask) {
		super();
		this.runner = galleryAutoHideTask;
	}

	@Override
	public final void run() {
		if (!this.runner.finished) {
			this.runner.activity3.updateItemIcons();
		}
	}
}
