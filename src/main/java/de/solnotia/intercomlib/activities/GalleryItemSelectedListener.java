/*
 * Handles gallery selection changes. It resets the zoom of the previous image, takes the zoomable
 * image from the new view and stores the position. It then refreshes the caption and buttons
 * through the data observer.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.view.ZoomableImageView;

final class GalleryItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

	final ImageGalleryFragment activity;

	GalleryItemSelectedListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		if (activity.zoomView != null) {
			activity.zoomView.resetMatrix();
		}

		if (view != null) {
			activity.zoomView = (ZoomableImageView) view.findViewById(R.id.pictureImage);
		}

		activity.selectedIndex = position;
		activity.dataObserver.onChanged();

		// During a touch scroll (pending), the thumbnail strip stays where the finger put it;
		// otherwise it scrolls to the index with a 300 argument.
		if (!activity.pending) {
			activity.scrollToThumbnail(activity.selectedIndex, 300);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapter) {
		// nothing
	}
}
