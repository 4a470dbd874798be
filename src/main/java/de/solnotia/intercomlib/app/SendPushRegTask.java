/*
 * Sends the push-registration URL built by IntercomApp to the server in the background through
 * ServerProxy.sendRequest and reports a Boolean result.
 */
package de.solnotia.intercomlib.app;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;

import java.net.URL;

final class SendPushRegTask extends AsyncTask {
	final IntercomApp app;
	SendPushRegTask(IntercomApp app) {
		this.app = app;
	}

	/**
	 * Only the first URL is used. A null URL or any exception from the request gives false, never
	 * an exception.
	 */
	private Boolean registerPush(URL... arg0) {
		URL pushregUrl = arg0[0];
		// We can't talk if there is no URL
		if (pushregUrl == null) {
			return false;
		}

		try {
			return ServerProxy.getInstance().sendRequest(this.app.getApplicationContext(), pushregUrl, false);
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// The task is a raw AsyncTask, so callers must pass a URL[] to execute or this cast fails.
		return registerPush((URL[]) arg0);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		new StringBuilder("SendPushreg. Success: ").append(success);
	}
}
