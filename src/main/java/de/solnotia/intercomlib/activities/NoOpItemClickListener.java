/*
 * Item click handler for adapter views that ignores every click; this class never reads its stored
 * gallery fragment reference.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ImageGalleryFragment activity;

	NoOpItemClickListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// nothing
	}
}
