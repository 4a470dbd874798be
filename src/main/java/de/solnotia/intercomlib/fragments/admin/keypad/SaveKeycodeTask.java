/*
 * Adds a new keypad code from the add screen in the background. onPreExecute shows a progress
 * dialog and fills a fresh Keycode from the inputs. doInBackground sends that Keycode to the
 * fragment's store and then saves all settings, and onPostExecute either completes the add or
 * shows the error that matches the ResultCode.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.admin.Keycode;

import java.io.IOException;

final class SaveKeycodeTask extends AsyncTask {

	private Keycode keycode;
	final KeypadAddFragment fragment;

	SaveKeycodeTask(KeypadAddFragment fragment2) {
		this.fragment = fragment2;
	}

	/**
	 * An OK from addKeycode becomes DEVICE_ERROR if saveAll fails, and an IOException also gives
	 * DEVICE_ERROR.
	 */
	private ResultCode saveKeycode() {
		ResultCode r = null;
		try {
			r = this.fragment.store.addKeycode(
					this.fragment.mainActivity.getIntercom(),
					this.fragment.getActivity(), this.keycode);
			if (r == ResultCode.OK) {
				if (!this.fragment.settings.saveAll()) {
					r = ResultCode.DEVICE_ERROR;
				}
			}
		} catch (IOException e) {
			r = ResultCode.DEVICE_ERROR;
		}

		return r;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return saveKeycode();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ResultCode r = (ResultCode) result;
		if (r == ResultCode.OK) {
			DialogHelper.dismissDialog();
			// The fragment's own keycode is filled from the inputs before the activity is told
			// about the new code, and confirm-on-leave is cleared before the base flush runs.
			this.fragment.populateKeycode(this.fragment.keycode);
			this.fragment.mainActivity.onKeycodeChanged(null, this.fragment.keycode);
			this.fragment.setConfirmOnLeave(false);
			this.fragment.superFlushPending();
		} else {
			// MAX_REACHED_RING, MAX_REACHED_CODES and CODE_NOT_UNIQUE each get their own message;
			// any other code, including DEVICE_ERROR, shows the device error.
			if (r == ResultCode.MAX_REACHED_RING) {

				DialogHelper.showDialog(this.fragment.getActivity(),
						ResourceStrings.getResourceString(R.string.keycode_max_ring_error));
			} else if (r == ResultCode.MAX_REACHED_CODES) {

				DialogHelper.showDialog(this.fragment.getActivity(),
						ResourceStrings.getResourceString(R.string.keycode_max_codes_error));
			} else if (r == ResultCode.CODE_NOT_UNIQUE) {

				DialogHelper.showDialog(this.fragment.getActivity(),
						ResourceStrings.getResourceString(R.string.keycode_not_unique_error));
			} else {

				DialogHelper.showDialog(this.fragment.getActivity(),
						ResourceStrings.getResourceString(R.string.keycode_device_error));
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		DialogHelper.showProgressDialog(this.fragment.getActivity(),
				ResourceStrings.getResourceString(R.string.keycode_saving), false);
		// The Keycode is filled here on the UI thread, so doInBackground uses the finished object
		// and never reads the views.
		this.keycode = new Keycode();
		this.fragment.populateKeycode(this.keycode);
	}
}
