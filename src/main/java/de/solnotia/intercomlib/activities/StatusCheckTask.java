/*
 * Runs the fragment's saveSettings off the UI thread and passes the Boolean outcome, together with
 * this task, to onSaveTaskFinished on the UI thread.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

final class StatusCheckTask extends AsyncTask {

	StatusCheckTask(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	private Boolean checkStatus() {
		Boolean result;
		try {
			result = activity.saveSettings();
		}
		catch (Exception ex) {
			new StringBuilder("Error: ").append(ex);
			result = Boolean.valueOf(false);
		}
		return result;
	}

	protected final Object doInBackground(Object aobj[]) {
		return checkStatus();
	}

	protected final void onPostExecute(Object obj) {
		Boolean result = (Boolean)obj;
		result.booleanValue();
		activity.onSaveTaskFinished(this, result.booleanValue());
	}

	protected final void onPreExecute() {
	}

	final DeviceConfigFragment activity;
}
