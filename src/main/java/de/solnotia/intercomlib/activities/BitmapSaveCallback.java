/*
 * Receives the result of saving a bitmap. The bitmap is added to the fragment's galleryBitmaps
 * list whether or not the save succeeded. A short toast then reports success or failure.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import android.graphics.Bitmap;

final class BitmapSaveCallback implements de.solnotia.intercomlib.tasks.SaveListener {

	final ImageGalleryFragment activity;
	final Bitmap bitmap;

	BitmapSaveCallback(ImageGalleryFragment galleryFragment, Bitmap currentBitmap) {
		super();
		this.activity = galleryFragment;
		this.bitmap = currentBitmap;
	}

	@Override
	public final void onSaved(final boolean success) {
		activity.galleryBitmaps.add(bitmap);
		de.solnotia.intercomlib.library.utils.DialogUtils.showShortToastRes(activity.context, success ? R.string.imageSaved
				: R.string.imageNotSaved);
	}
}
