package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;

/**
 * Loads the device timetable off the UI thread and reports the boolean result to the fragment,
 * tagged with this task.
 */
final class TimetableLoadTask extends AsyncTask {

	TimetableLoadTask(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	protected final Object doInBackground(Object aobj[]) {
		return Boolean.valueOf(ServerProxy.getInstance().getTimetable(activity.context, activity.intercom, null) != null);
	}

	protected final void onPostExecute(Object obj) {
		Boolean result = (Boolean)obj;
		new StringBuilder("LoadTimetableTask Finished: ").append(result);
		result.booleanValue();
		activity.afterGetDataTasks(this, result.booleanValue());
	}

	final DeviceConfigFragment activity;
}
