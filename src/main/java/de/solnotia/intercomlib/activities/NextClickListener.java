/*
 * Click handler that moves the gallery fragment to the previous image via scrollToPrevious,
 * whatever view was clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

	final ImageGalleryFragment activity;

	NextClickListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onClick(View v) {
		activity.scrollToPrevious();
	}
}
