/*
 * When scrolling stops, snaps the strip to the thumbnail under the scroll offset with a 75
 * argument and clears pending.
 */
package de.solnotia.intercomlib.activities;

final class ScrollSettleListener implements de.solnotia.intercomlib.view.ScrollStopListener {

	final ImageGalleryFragment activity;

	ScrollSettleListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onScrollStop() {
		if (activity.thumbWidth > 0) {
			int targetIndex = activity.scrollView.getScrollX() / activity.thumbWidth;

			// Clamps overscroll, so index 7 with 6 thumbnails becomes 5.
			if (targetIndex >= activity.thumbCount) {
				targetIndex = activity.thumbCount - 1;
			}

			activity.scrollToThumbnail(targetIndex, 75);
			activity.pending = false;
		}
	}
}
