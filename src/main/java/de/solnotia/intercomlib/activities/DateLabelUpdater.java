/*
 * Runnable that writes an entry's id into the fragment's caption view, read as epoch milliseconds
 * and formatted in the default locale's short date and time style.
 */
package de.solnotia.intercomlib.activities;

import java.text.DateFormat;
import java.util.Date;

import de.solnotia.intercomlib.view.BitmapEntry;

final class DateLabelUpdater implements Runnable {

	final ImageGalleryFragment activity;
	final BitmapEntry item;

	DateLabelUpdater(ImageGalleryFragment galleryFragment, BitmapEntry entry) {
		super();
		this.activity = galleryFragment;
		this.item = entry;
	}

	@Override
	public final void run() {
		activity.captionView.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(item.getId())));
	}
}
