/*
 * Calls the schedule's loadRules off the UI thread and reports its boolean result to the
 * fragment's afterGetDataTasks, passing itself as the finished task.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

final class TimetableLoadTask extends AsyncTask {

	TimetableLoadTask(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	protected final Object doInBackground(Object aobj[]) {
		// There is no catch here, so an exception from loadRules is not turned into false.
		return Boolean.valueOf(activity.schedule.loadRules());
	}

	protected final void onPostExecute(Object obj) {
		Boolean result = (Boolean)obj;
		new StringBuilder("LoadTimetableTask Finished: ").append(result);
		result.booleanValue();
		activity.afterGetDataTasks(this, result.booleanValue());
	}

	final DeviceConfigFragment activity;
}
