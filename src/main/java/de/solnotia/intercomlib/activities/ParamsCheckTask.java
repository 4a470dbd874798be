/*
 * Writes each name/value pair in the fragment's extraParams to the device through ServerProxy off
 * the UI thread. It then reports overall success to the fragment's onSaveTaskFinished, passing
 * itself.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.NameValuePair;

final class ParamsCheckTask extends AsyncTask {

	private Boolean checkParams() {
		Boolean result;
		try {
			Iterator iterator = activity.extraParams.iterator();
			// The result starts true, so an empty extraParams list counts as success.
			result = Boolean.valueOf(true);
			do {
				if (!iterator.hasNext())
					break;
				// If the second of three pairs throws while saving, control leaves the loop for
				// the catch and the third pair is never sent.
				NameValuePair param = (NameValuePair)iterator.next();
				// no further parameters are sent after the first failure
				result = Boolean.valueOf(result.booleanValue() && setParameter(param.getName(), param.getValue()));
			} while (true);
		}
		catch (Exception ex) {
			// Any exception stops the loop at the failing pair and turns the result false.
			ex.printStackTrace();
			result = Boolean.valueOf(false);
		}
		return result;
	}

	/**
	 * Sets one device parameter and writes it to the device; false or an exception means failure.
	 */
	private boolean setParameter(String name, String value) throws IOException {
		ServerProxy server = ServerProxy.getInstance();
		// saveParams runs once per pair, using the fragment's credentials and the intercom's HTTPS
		// flag. Three pairs therefore lead to three saves.
		server.setParam(name, value);
		server.saveParams(activity.context, activity.userName, activity.userPassword, activity.intercom.isHttpsSupported());
		// Returns true once both calls return, so failures show up only as exceptions.
		return true;
	}

	protected final Object doInBackground(Object aobj[]) {
		return checkParams();
	}

	protected final void onPostExecute(Object obj) {
		Boolean result = (Boolean)obj;
		result.booleanValue();
		activity.onSaveTaskFinished(this, result.booleanValue());
	}

	/* synthetic */ ParamsCheckTask(DeviceConfigFragment activity1,
	 byte byte0) {
		// Extra constructor whose byte argument is ignored; it delegates to the one-argument
		// constructor.
		this(activity1);
	}

	ParamsCheckTask(DeviceConfigFragment activity1) {
		activity = activity1;
	}

	final DeviceConfigFragment activity;
}
