/*
 * Click handler that advances the gallery fragment to the next image by calling scrollToNext.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

	final ImageGalleryFragment activity;

	PlayClickListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onClick(View v) {
		activity.scrollToNext();
	}
}
