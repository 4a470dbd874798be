/*
 * Touch handler for the thumbnail scroller: each touch cancels a running animator set and clears
 * any thumbnail highlights.
 */
package de.solnotia.intercomlib.activities;

import android.view.MotionEvent;
import android.view.View;

final class GalleryTouchListener implements android.view.View.OnTouchListener {

	final ImageGalleryFragment activity;

	GalleryTouchListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.animatorSet.isRunning()) {
			activity.animatorSet.cancel();
		}

		int actionPerformed = event.getAction();

		if (activity.thumbSelected) {
			activity.clearThumbnailHighlights();
		}

		// Down or move events mark the refresh task finished and set pending, which
		// ScrollPositionListener needs before it follows the drag.
		if ((actionPerformed == MotionEvent.ACTION_DOWN) || (actionPerformed == MotionEvent.ACTION_MOVE)) {
			if (activity.refreshTask != null) {
				activity.refreshTask.markFinished(true);
			}

			activity.pending = true;

		} else if (actionPerformed == MotionEvent.ACTION_UP) {
			activity.scrollView.startScrollCheck();
			activity.updateLandscapeView();
		}

		// Returns false, so the touch is not consumed and the scroll view still handles it itself.
		return false;
	}
}
