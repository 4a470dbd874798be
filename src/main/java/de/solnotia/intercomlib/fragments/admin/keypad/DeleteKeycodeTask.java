/*
 * Deletes one keypad code on the intercom in the background and then updates the app. onPreExecute
 * can show a progress dialog. doInBackground sends a delete request to the device's keypad script
 * and, when the device reports success, removes the matching doorbell rule from the shared
 * ActionSchedule. onPostExecute turns the ResultCode into UI updates or an error dialog. At the
 * end the optional ResultCallback is told whether the deletion succeeded; without one, a success
 * resets the activity's container.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Keycode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class DeleteKeycodeTask extends AsyncTask {

	private IntercomActivity activity;
	private Keycode keycode;
	private List devices;
	private List keycodes;
	private boolean showProgress;
	private Context context;
	private ResultCallback callback;
	private ActionSchedule settings;

	public DeleteKeycodeTask(Context c, ActionSchedule settings,
			IntercomActivity ma, Keycode k, List devices, List keycodes, boolean sp,
			ResultCallback cb) {
		this.context = c;
		this.settings = settings;
		this.activity = ma;
		this.keycode = k;
		this.devices = devices;
		this.keycodes = keycodes;
		this.showProgress = sp;
		this.callback = cb;
	}

	/**
	 * Maps the HTTP status to a ResultCode: 200 gives OK, 400 gives CODE_NOT_FOUND, and any other
	 * status or an IOException gives DEVICE_ERROR.
	 */
	private ResultCode deleteKeycode() {
		ResultCode result = null;
		try {
			ServerProxy server = ServerProxy.getInstance();
			Intercom intercom = this.activity.getIntercom();
            String path = "/local/Doorcom/keypad.cgi";
            List params = new ArrayList();
            params.add(new BasicNameValuePair("action", "delete"));
            // The code is sent as parameter c next to action=delete, and ServerProxy.appendQuery
            // adds both pairs to the script path.
            params.add(new BasicNameValuePair("c", String.valueOf(this.keycode.getCode())));
            path = ServerProxy.appendQuery(path, params);
            // Connects with the intercom's own user, password and HTTPS support, a timeout
            // argument of 5000 and the default connection mode.
            HttpURLConnection connection = server.openConnectionWithTimeout(
					intercom.getUser(), intercom.getPassword(),
                    path, 5000, this.context,
					ConnectionMode.DEFAULT, intercom.isHttpsSupported());
            int code = connection.getResponseCode();
			if (code == 200) {
				result = ResultCode.OK;
			} else if (code == 400) {
				result = ResultCode.CODE_NOT_FOUND;
			} else {
				result = ResultCode.DEVICE_ERROR;
			}
			// The local doorbell rule is removed only after the device confirmed the deletion, so
			// a failed request leaves the settings unchanged.
			if (result == ResultCode.OK) {
				this.settings.deleteRule("doorbell", this.keycode.getCode());
			}
		} catch (IOException exception) {
			result = ResultCode.DEVICE_ERROR;
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return deleteKeycode();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ResultCode resultCode = (ResultCode) result;

		if (resultCode == ResultCode.OK) {
			if (this.showProgress) {
				DialogHelper.dismissDialog();
			}
			this.activity.onKeycodeChanged(this.keycode, null);
			// onDataChanged runs only when some device still has this code as its doorbell value,
			// checked device by device in isKeycodeInUse.
			if (KeypadEditFragment.isKeycodeInUse(this.keycode, this.devices,
					this.keycodes, this.settings)) {
				this.activity.onDataChanged();
			}
			this.keycode = null;
			// Without a callback the task resets the container itself; with one, only the callback
			// below runs after this point.
			if (this.callback == null) {
				this.activity.resetContainer();
			}
		} else if (resultCode == ResultCode.CODE_NOT_FOUND) {

			DialogHelper.showDialog(this.context,
					ResourceStrings.getResourceString(R.string.keycode_not_found_error));
		} else {

			DialogHelper.showDialog(this.context,
					ResourceStrings.getResourceString(R.string.keycode_device_error));
		}
		// Runs on every outcome and passes true only for OK.
		if (this.callback != null) {
			this.callback.onResult(resultCode == ResultCode.OK);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (this.showProgress) {
			DialogHelper.showProgressDialog(this.context,
					ResourceStrings.getResourceString(R.string.keycode_deleting), false);
		}
	}
}
