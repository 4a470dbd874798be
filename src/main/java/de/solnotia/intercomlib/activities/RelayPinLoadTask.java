/*
 * Fetches two relay values from the device's getRelaisPin endpoint off the UI thread. It stores
 * returned values into the fragment's firstHost and secondHost, then reports to afterGetDataTasks.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;

final class RelayPinLoadTask extends AsyncTask {

	RelayPinLoadTask(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	private ArrayList loadRelayPins() {
		ArrayList result = null;
		try {
			ServerProxy server = ServerProxy.getInstance();
			String username = activity.userName;
			String password = activity.userPassword;
			Context context = activity.context;
			boolean https = activity.intercom.isHttpsSupported();
			// The connection uses the fragment's stored credentials, DEFAULT mode and the
			// intercom's HTTPS flag.
			HttpURLConnection con = server.openConnectionWithMode(username, password, "/local/Doorcom/getRelaisPin.cgi?r=all", context, ConnectionMode.DEFAULT, https);
			// Only HTTP 200 builds a result. Any other status leaves it null, which counts as
			// failure later.
			if (con.getResponseCode() == 200) {
				result = new ArrayList();
				// The values come from response headers named "1" and "2". A missing header adds
				// null at that index, so the list always has two entries.
				result.add(con.getHeaderField("1"));
				result.add(con.getHeaderField("2"));
				Map headers = con.getHeaderFields();
				new StringBuilder("Map: ").append(headers.toString());
			}
		}
		catch (Exception ex) {
			// Any exception also leaves the result null.
			;
		}
		return result;
	}

	protected final Object doInBackground(Object avoid[]) {
		return loadRelayPins();
	}

	protected final void onPostExecute(Object obj) {
		ArrayList result = (ArrayList)obj;
		boolean stored = true;
		String relayMac = null;
		if (activity.firstHost != null)
			relayMac = activity.secondHost;
		// A non-null result counts as stored even if both entries are null. For example, a 200
		// response with neither header keeps the old values and reports true.
		if (result != null) {
			// Each field is overwritten only by a non-null value, so a missing header keeps the
			// previous one.
			if (result.get(0) != null)
				activity.firstHost = (String)result.get(0);
			if (result.get(1) != null)
				activity.secondHost = (String)result.get(1);
			if (activity.firstHost != null && activity.secondHost != null && result.get(0) != null && result.get(1) != null)
				if (!((String)result.get(0)).equalsIgnoreCase(activity.firstHost) || !((String)result.get(1)).equalsIgnoreCase(activity.secondHost))
					;
		} else {
			stored = false;
		}
		activity.afterGetDataTasks(this, stored);
	}

	final DeviceConfigFragment activity;
}
