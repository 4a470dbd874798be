/*
 * Callback that sets the static reloading flag shared by all gallery fragments, then calls
 * saveCurrentImage on this fragment.
 */
package de.solnotia.intercomlib.activities;

final class GalleryDismissCallback implements de.solnotia.intercomlib.library.utils.VoidCallback {

	final ImageGalleryFragment activity;

	GalleryDismissCallback(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void execute() {
		ImageGalleryFragment.reloading = true;
		activity.saveCurrentImage();
	}
}
