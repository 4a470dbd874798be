/*
 * Loads SIP settings for the fragment's intercom into cloudAccount off the UI thread. If
 * setShowFragment was called first, the result either opens the SIP settings fragment or closes
 * the progress dialog and shows an error.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.dialogs.DialogHelper;

final class SipSettingsLoadTask extends AsyncTask {

	SipSettingsLoadTask(DeviceConfigFragment activity) {
		this.activity = activity;
	}

	/**
	 * The argument is ignored, and any call turns the pending flag on.
	 */
	public final void setShowFragment(boolean dummy) {
		pending = true;
	}

	private Boolean loadSipSettings() {
		try {
			activity.cloudAccount = ServerProxy.getInstance().getSipSettings(activity.intercom, activity.context);
			// Success means the proxy returned a non-null account. The field is overwritten even
			// when the account is null.
			return activity.cloudAccount != null;
		}
		catch (Exception e) {
			new StringBuilder("LoadSipSettingsTask Error: ").append(e);
		}
		return false;
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadSipSettings();
	}

	protected final void onPostExecute(Object obj) {
		Boolean result = (Boolean)obj;
		// Without pending, a failure is silent and only cloudAccount may have changed.
		if (!result.booleanValue()) {
			if (pending) {
				DialogHelper.dismissDialog();
				String title = ResourceStrings.getResourceString(R.string.sipSettingsErrorFormat);
				String serial = ResourceStrings.getResourceString(R.string.sipSettingsErrorDetail);
				// The error text is built by formatting the detail string into the format string.
				String message = String.format(title, new Object[] { serial });
				String ok = ResourceStrings.getResourceString(R.string.sipSettingsErrorTitle);
				DialogUtils.showConfirm(activity.context, ok, message, null);
				// Clearing pending here stops the success branch below from also running after a
				// failure.
				pending = false;
			}
		}
		if (pending) {
			DialogHelper.dismissDialog();
			pending = false;
			activity.showSipSettingsFragment();
		}
	}

	private boolean pending;
	final DeviceConfigFragment activity;
}
