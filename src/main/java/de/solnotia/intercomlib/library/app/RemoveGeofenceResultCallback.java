/*
 * Reports the status of a remove-geofence call to the GeofenceCallback passed to removeGeofence,
 * unless a later addGeofence has already replaced it with its do-nothing callback.
 */
package de.solnotia.intercomlib.library.app;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class RemoveGeofenceResultCallback implements ResultCallback {
	final RemoveGeofenceConnectionCallbacks removeConnection;

	RemoveGeofenceResultCallback(RemoveGeofenceConnectionCallbacks removeConnection) {
		this.removeConnection = removeConnection;
	}

	@Override
	public final void onResult(Result r) {
		Status s = (Status) r;
		// Only a success status calls onSuccess, and every other code, including errors from the
		// geofencing service, leads to onFailure.
		if (s.isSuccess()) {
			if (removeConnection.manager.geofenceCallback != null) {
				removeConnection.manager.geofenceCallback.onSuccess();
			}
		} else {
			new StringBuilder().append("Removing geofence failed: ").append(s.getStatusCode()).append(" : ").append(s.getStatusMessage());

			if (removeConnection.manager.geofenceCallback != null) {
				removeConnection.manager.geofenceCallback.onFailure();
			}
		}
	}
}
