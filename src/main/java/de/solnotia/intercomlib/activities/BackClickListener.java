/*
 * Click handler that moves the gallery fragment to its first image by calling scrollToFirst,
 * whatever view was clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final ImageGalleryFragment activity;

	BackClickListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onClick(View v) {
		activity.scrollToFirst();
	}
}
