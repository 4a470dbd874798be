package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import java.io.IOException;

import de.solnotia.intercomlib.fragments.admin.CloudRecordingFragment;

/**
 * Reloads device data in the background, then refreshes the fragment's views and schedule.
 */
final class DataReloadTask extends AsyncTask {

	DataReloadTask(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	private Boolean loadData() {
		try {
			Boolean result = ApiHolder.api.reloadDeviceData(activity.device, activity.hostActivity);
			return result;
		}
		catch (IOException ioex) {
			// Only IOException becomes false. Other exceptions are not caught here.
			return Boolean.valueOf(false);
		}
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadData();
	}

	protected final void onPostExecute(Object obj) {
		// The refresh runs whatever the load returned, because the result is never read.
		activity.refreshViews();
		DeviceConfigFragment.setLoading(activity, true);
		activity.scheduleStore.reload();
		// The cloud recording fragment may be absent, so its validity is updated only when it
		// exists.
		if (activity.cloudRecordingFragment != null) {
			activity.cloudRecordingFragment.updateValidity();
			CloudRecordingFragment recordingFragment = activity.cloudRecordingFragment;
		}
	}

	final DeviceConfigFragment activity;
}
