/*
 * Handles taps on the gallery fragment's three mode buttons. It first finds the active intercom,
 * which in demo mode is the demo session. Outside demo mode, the left and middle buttons rebuild
 * the gallery and clear its items. The tapped button is marked selected, and the gallery then
 * reloads images, loads motion images, opens recording history or shows an error loadState.
 */
package de.solnotia.intercomlib.activities;

import android.content.res.Configuration;
import android.view.View;

import de.solnotia.intercomlib.activities.history.RecordingHistoryFragment;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.view.BitmapEntry;

final class TabClickListener implements android.view.View.OnClickListener {

	final ImageGalleryFragment activity;

	TabClickListener(ImageGalleryFragment galleryFragment) {
		super();
		this.activity = galleryFragment;
	}

	@Override
	public final void onClick(View view) {

		boolean isDemo = DemoController.getInstance().isDemoActive();
		Intercom intercomById = null;

		// In landscape, any tap hides a visible bottom bar overlay.
		if (activity.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && activity.bottomBar != null) {
			// hide landscape overlay
			if (activity.bottomBar.getVisibility() == View.VISIBLE) {
				activity.bottomBar.setVisibility(View.GONE);
			}
		}

		if (isDemo) {
			intercomById = DemoController.getInstance().getDemoSession();

		} else if (activity.intercomStore != null) {
			intercomById = activity.intercomStore.getActiveIntercom(true);

			if (view != activity.rightButton) {
				activity.setupGallery(true);
			}
		}

		// The right button and demo mode keep the current items; the list is cleared while its
		// lock is held.
		if ((view != activity.rightButton) && (!isDemo)) {
			synchronized (activity.items) {
				for (Object entry : activity.items) {
				}

				activity.items.clear();
			}
		}

		if (view == activity.leftButton) {
			// update button selection
			activity.leftButton.setSelected(true);
			activity.middleButton.setSelected(false);
			activity.rightButton.setSelected(false);

			if (!isDemo) {
				activity.reloadItems(null);
			}

		} else if (view == activity.middleButton) {
			// update button selection
			activity.leftButton.setSelected(false);
			activity.middleButton.setSelected(true);
			activity.rightButton.setSelected(false);

			if (isDemo) {
				activity.adapter2.notifyDataSetChanged();
				return;
			}

			// Motion images load when the intercom supports motion or is unknown (null); otherwise
			// NO_SUPPORT is shown on an emptied gallery.
			if ((intercomById == null) || intercomById.supportsMotion()) {
				activity.reloadItems("motion");

				activity.adapter2.notifyDataSetChanged();
				return;

			} else {
				activity.loadState = PictureState.NO_SUPPORT;

				// clear and reload
				activity.releaseBitmaps();
				activity.adapter2.clearCache();
				activity.setupGallery(true);
				activity.adapter2.notifyDataSetChanged();
			}

		} else if (view == activity.rightButton) {
			// update button selection
			activity.leftButton.setSelected(false);
			activity.middleButton.setSelected(false);
			activity.rightButton.setSelected(true);

			// History opens when cloud recording is valid and either the camera version is below
			// 108 or history is not permanently disabled; version 110 with history disabled falls
			// to NOT_ACTIVE.
			if ((intercomById != null) && intercomById.hasCloudRecordingValid() && ((intercomById.getCameraVersion() < 108) || !intercomById.isHistoryPermanentlyDisabled())) {
				RecordingHistoryFragment newTab = new RecordingHistoryFragment();
				activity.pushFragment(newTab);
				activity.adapter2.notifyDataSetChanged();
				return;

			} else if ((intercomById != null) && (!intercomById.hasCloudRecordingValid())) {
				activity.loadState = PictureState.NO_CLOUD;

			} else {
				activity.loadState = PictureState.NOT_ACTIVE;
			}

			activity.releaseBitmaps();
			activity.adapter2.clearCache();
			activity.setupGallery(true);
			activity.adapter2.notifyDataSetChanged();
		}

		// Reached after the left button, the error paths and taps on any other view, so the error
		// paths notify the adapter twice.
		activity.adapter2.notifyDataSetChanged();
	}
}
