/*
 * Click handler that keeps a reference to the gallery fragment but does nothing when clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

	final ImageGalleryFragment activity;

	NoOpClickListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onClick(View v) {

	}
}
