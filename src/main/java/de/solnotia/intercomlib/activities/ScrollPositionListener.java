/*
 * While the user drags the thumbnail strip, keeps the gallery selection and the caption on the
 * thumbnail under the scroll offset, with no animation.
 */
package de.solnotia.intercomlib.activities;

import java.text.DateFormat;
import java.util.Date;

final class ScrollPositionListener implements de.solnotia.intercomlib.view.ActionListener {

	final ImageGalleryFragment activity;

	ScrollPositionListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onAction() {
		if (activity.thumbWidth > 0) {
			// Integer division maps the offset to a thumbnail: scrollX 250 with thumbWidth 100
			// gives index 2. The thumbWidth check above prevents division by zero.
			int targetIndex = activity.scrollView.getScrollX() / activity.thumbWidth;

			if ((targetIndex >= 0) && (targetIndex < activity.items.size())) {
				if (targetIndex != activity.selectedIndex) {
					if (activity.pending) {
						activity.gallery.setSelection(targetIndex, false);
						de.solnotia.intercomlib.view.BitmapEntry entry = (de.solnotia.intercomlib.view.BitmapEntry) activity.adapter2.getItem(targetIndex);

						if (entry != null) {
							activity.captionView.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(entry.getId())));
						}
					}
				}
			}
		}
	}
}
