/*
 * Runs after the fragment's view is laid out and removes itself on its first call. It derives
 * centerOffset from the widths of the button bar and the left button, then calls
 * updateModeButtons.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Layout listener that computes the offset centering the left button once the layout is measured.
 */
final class GalleryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ImageGalleryFragment activity;

	GalleryLayoutListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onGlobalLayout() {
		// The older removal method is used on Jelly Bean and below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			activity.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		} else {
			activity.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}

		RelativeLayout layout = (RelativeLayout) activity.findViewSafe(R.id.buttonBar);
		// For example, a bar 400 wide and a button 100 wide give 150.
		activity.centerOffset = (layout.getWidth() / 2) - (activity.leftButton.getWidth() / 2);
		activity.updateModeButtons();
	}
}
