/*
 * Click handler bound to one thumbnail index that scrolls the strip to that thumbnail.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {

	final ImageGalleryFragment activity;
	final int index;

	PositionClickListener(ImageGalleryFragment galleryFragment, int targetIndex) {
		super();
		this.activity = galleryFragment;
		this.index = targetIndex;
	}

	@Override
	public final void onClick(View apiView) {
		// Indices are mirrored: with thumbCount 5, index 0 scrolls to 4 and index 4 to 0.
		int reverseIndex = activity.thumbCount - index - 1;
		activity.scrollToThumbnail(reverseIndex, 300);
	}
}
