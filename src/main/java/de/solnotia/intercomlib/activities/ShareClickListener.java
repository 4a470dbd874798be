/*
 * Click handler that moves the gallery fragment to its last image through scrollToLast, whatever
 * view was clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	final ImageGalleryFragment activity;

	ShareClickListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onClick(View v) {
		activity.scrollToLast();
	}
}
