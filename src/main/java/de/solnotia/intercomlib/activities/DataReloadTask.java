/*
 * Runs the cloud recording check for the fragment's device off the UI thread. When it finishes, it
 * refreshes the fragment's views, restarts schedule listing if a client exists, and updates any
 * attached cloud recording fragment.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import java.io.IOException;

import de.solnotia.intercomlib.fragments.admin.CloudRecordingFragment;
import de.solnotia.intercomlib.library.network.ServerProxy;

final class DataReloadTask extends AsyncTask {

	DataReloadTask(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	private Boolean loadData() {
		try {
			// The ServerProxy singleton makes the call, and its Boolean result is passed through
			// unchanged.
			Boolean result = ServerProxy.getInstance().checkCloudRecording(activity.device, activity.context);
			return result;
		}
		catch (IOException ioex) {
			return Boolean.valueOf(false);
		}
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadData();
	}

	/**
	 * The check's result is not inspected here, so the refresh runs whether the check succeeded or
	 * not.
	 */
	protected final void onPostExecute(Object obj) {
		activity.refreshViews();
		// The cloud schedules are loaded again only where the screen loaded them (startDataTasks
		// makes the client for the tablet layout alone).
		if (activity.scheduleClient != null) {
			// The loading flag is set before the listing request starts.
			activity.schedulesLoading = true;
			activity.scheduleClient.listSchedules();
		}
		if (activity.cloudRecordingFragment != null) {
			activity.cloudRecordingFragment.updateValidity();
			CloudRecordingFragment recordingFragment = activity.cloudRecordingFragment;
		}
	}

	final DeviceConfigFragment activity;
}
