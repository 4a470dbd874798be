/*
 * Triggers a relay, for an admin Relay entry on the active intercom, in the background and then
 * shows the outcome as a status notification. The setters must be called before execute: context
 * and adminUser are always dereferenced, and the active intercom must exist. A peripheral is
 * optional and chooses the path. With none, openRelay is called and only HTTP 200 counts as
 * success. With one, a "triggerrelay" peripheral action is sent and only PeripheralStatus.OK
 * counts. The device is used only as the target of the status notification.
 */
package de.solnotia.intercomlib.app;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpStatus;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.io.IOException;

final class TriggerRelayTask extends AsyncTask {
	/**
	 * The registry is looked up again on every call, so the relay is opened on whichever intercom
	 * is active when the task runs, not when it was set up.
	 */
	private IntercomRegistry deviceRepository = IntercomRegistry.getInstance();
	private Context context;
	private Relay adminUser;
	private Peripheral peripheral;
	private Intercom device;

	TriggerRelayTask() { }

	private Boolean triggerRelay() {
		boolean response = false;

		if (peripheral == null) {
			response = (deviceRepository.getActiveIntercom(true).openRelay(context, adminUser.getId()) == HttpStatus.SC_OK);
		} else {
			// Starts as a failure status, so an exception or any non-OK result leaves response
			// false.
			int status = HttpStatus.SC_INTERNAL_SERVER_ERROR;
			try {
				final PeripheralStatus result = ServerProxy.getInstance().sendPeripheralAction(context, 
						deviceRepository.getActiveIntercom(true).getUser(), 
						deviceRepository.getActiveIntercom(true).getPassword(), 
						peripheral, 
						"triggerrelay",
						String.valueOf(adminUser.getId()), 
						deviceRepository.getActiveIntercom(true).isHttpsSupported());

				if (result == PeripheralStatus.OK) {
					status = HttpStatus.SC_OK;
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}

			if (status == HttpStatus.SC_OK) {
				response = true;
			}
		}

		return response;
	}

	public final void setContext(Context ctx) {
		this.context = ctx;
	}

	public final void setAdminUser(Relay relay) {
		this.adminUser = relay;
	}

	public final void setPeripheral(Peripheral peripheral) {
		this.peripheral = peripheral;
	}

	public final void setDevice(Intercom device) {
		this.device = device;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return triggerRelay();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultMsg = "";

		if ((Boolean) result) {
			// Both result strings use the same format argument, the relay's display name, so each
			// resource must have exactly one placeholder for it.
			resultMsg = String.format(context.getString(R.string.relay_triggered), adminUser.getDisplayName());
		} else {
			resultMsg = String.format(context.getString(R.string.relay_trigger_failed), adminUser.getDisplayName());
		}

		C2DMLibReceiver.showStatusNotification(this.context, this.device, null, resultMsg);			
	}
}
