/*
 * Turns the status of an add-geofence call into onSuccess or onFailure on the manager's current
 * GeofenceCallback, which addGeofence sets to a callback that does nothing.
 */
package de.solnotia.intercomlib.library.app;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class AddGeofenceResultCallback implements ResultCallback {
	final AddGeofenceConnectionCallbacks addConnection;

	AddGeofenceResultCallback(AddGeofenceConnectionCallbacks addConnection) {
		this.addConnection = addConnection;
	}

	@Override
	public final void onResult(Result r) {
		// The cast relies on addGeofences delivering a Status as its result.
		Status s = (Status) r;

		if (s.isSuccess()) {
			if (addConnection.manager.geofenceCallback != null) {
				addConnection.manager.geofenceCallback.onSuccess();
			}
		} else {
			new StringBuilder().append("Registering geofence failed: ").append(s.getStatusCode()).append(" : ").append(s.getStatusMessage());

			if (addConnection.manager.geofenceCallback != null) {
				addConnection.manager.geofenceCallback.onFailure();
			}
		}
	}
}
