/*
 * Saves external intercom settings for a device on a background thread and reports the outcome on
 * the UI thread. Callers set context, activity, device, panelSettings and doorSettings through the
 * setters before execute. onPreExecute shows a progress dialog, doInBackground calls
 * ServerProxy.saveExternalIntercom, and onPostExecute dismisses the dialog and either updates the
 * device and the screen or shows an alert naming both settings.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.models.admin.ModelGroup;

public final class SaveSettingsTask extends AsyncTask<Void, Void, Boolean> {
	
	ModelEntry doorSettings;
	ModelGroup panelSettings;
	Intercom device;
	
	private IntercomActivity	activity;
	private Context				context;
	
	public void setContext(final Context context) {
		this.context = context;
	}
	
	public void setActivity(final IntercomActivity activity) {
		this.activity = activity;
	}
	
	public void setPanelSettings(final ModelGroup panelSettings) {
		this.panelSettings = panelSettings;
	}
	
	public void setDoorSettings(final ModelEntry doorSettings) {
		this.doorSettings = doorSettings;
	}
	
	public void setDevice(final Intercom device) {
		this.device = device;
	}
	
	/**
	 * Any exception from the save is printed and turned into false, so onPostExecute takes the
	 * failure path.
	 */
	private Boolean saveSettings() {
		try {
			return ServerProxy.getInstance().saveExternalIntercom(context, device, panelSettings, doorSettings);
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	@Override
	protected Boolean doInBackground(final Void... params) {
		return saveSettings();
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		if (result) {
			DialogHelper.dismissDialog();
			if (activity instanceof DeviceConfigFragment) {
				((DeviceConfigFragment) activity).setDoorcomFieldsEnabled(false);
				((DeviceConfigFragment) activity).setDoorcomConfig(panelSettings);
				((DeviceConfigFragment) activity).setDoorcomStatus(doorSettings);
			}
			
			// update intercom device data
			device.setExternalIntercomManufacturer(panelSettings.getId2());
			// Together with the line above, copies the saved manufacturer id from panelSettings
			// and model id from doorSettings onto the device object.
			device.setExternalIntercomModel(doorSettings.getId3());
			
			((DeviceConfigFragment) activity).updateDoorcomLabels();
			if (activity instanceof DeviceConfigFragment) {
				activity.resetContainer();
				activity.resetContainer();
				activity.resetContainer();
				((DeviceConfigFragment) activity).reloadData();
			}
		} else {
			DialogHelper.dismissDialog();
			// The alert text comes from the activity's resources, so activity must be set even
			// though the alert itself uses context.
			final String msg = activity.getString(R.string.externalIntercomSaveFailed, panelSettings.getName(), doorSettings.getName());
			DialogUtils.showAlert(context, msg);
		}
	}
	
	@Override
	protected void onPreExecute() {
		final String msg;
		// If the string can't be resolved, the exception is printed and no progress dialog
		// appears; onPostExecute still calls dismissDialog.
		try {
			msg = GeneralUtils.getStringByName(context, "admin_external_intercom_save");
			DialogHelper.showProgressDialog(context, msg, false);
			
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
