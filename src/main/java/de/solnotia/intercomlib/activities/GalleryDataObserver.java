/*
 * Refreshes the gallery caption and the navigation buttons. It runs when the adapter data changes
 * and when GalleryItemSelectedListener calls it after a selection. It sets loadState from the
 * selected entry's id, builds a position prefix and a date for the caption, and enables buttons by
 * position.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import android.database.DataSetObserver;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Datasetobserver for updating the caption when the data changes.
 */
final class GalleryDataObserver extends DataSetObserver {

	final ImageGalleryFragment activity;

	GalleryDataObserver(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onChanged() {
		TextView captionView = (TextView) activity.findViewSafe(R.id.galleryCaption);
		de.solnotia.intercomlib.view.BitmapEntry entry = (de.solnotia.intercomlib.view.BitmapEntry) activity.adapter2.getItem(activity.selectedIndex);
		// The position prefix is 1-based: selectedIndex 2 with 5 items gives "[3/5]  ".
		String selectPref = "[" + (activity.selectedIndex + 1) + "/" + activity.adapter2.getCount() + "]  ";
		// NO_CONNECTION, NOT_PAID and NO_INTERCOM stay set here, so the caption is untouched and
		// loadState is not reset to OK.
		if (((activity.loadState != PictureState.NO_CONNECTION) && (activity.loadState != PictureState.NOT_PAID)) && (activity.loadState != PictureState.NO_INTERCOM)) {
			if (entry != null) {
				// An id of zero or less switches loadState to NO_CONNECTION and leaves the caption
				// as it is.
				if (entry.getId() <= 0) {
					activity.loadState = PictureState.NO_CONNECTION;

				} else {
					activity.loadState = PictureState.OK;
					if (captionView != null) {
						DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
						// Ids at or below this cutoff show the unknown-date text instead of a
						// date.
						if (entry.getId() > 946724402680L) {
							selectPref += df.format(new Date(entry.getId()));

						} else {
							selectPref += activity.getString(R.string.unknownDate);
						}

						captionView.setText(selectPref);
					}
				}
			}
		}

		// Under the primary brand the buttons are left alone. With a single item, all four buttons
		// are disabled.
		if (!de.solnotia.intercomlib.library.utils.IntercomUtils.isPrimaryBrandNow()) {
			activity.findViewSafe(R.id.firstImageButton).setEnabled(activity.selectedIndex > 0);
			activity.findViewSafe(R.id.previousImageButton).setEnabled(activity.selectedIndex > 0);
			activity.findViewSafe(R.id.nextImageButton).setEnabled(
					(activity.selectedIndex < activity.adapter2.getCount() - 1));
			activity.findViewSafe(R.id.lastImageButton).setEnabled(
					(activity.selectedIndex < activity.adapter2.getCount() - 1));
		}
	}
}
