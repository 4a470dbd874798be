/*
 * Answers requestLastLocation once the client connects, passing the fused provider's last known
 * location to the manager's success listener or calling its error listener. A suspended connection
 * or missing fine location permission reports failure with a null exception. A missing location or
 * missing success listener reports a new Exception instead.
 */
package de.solnotia.intercomlib.library.app;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

final class LastLocationCallbacks implements GoogleApiClient.ConnectionCallbacks {
	final GeofenceManager manager;

	LastLocationCallbacks(GeofenceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onConnectionSuspended(int i) {
		if (manager.errorListener != null) {
			manager.errorListener.onFailure(null);
		}
	}

	@Override
	public final void onConnected(Bundle bundle) {
		int permissionCheck = ContextCompat.checkSelfPermission(manager.context, android.Manifest.permission.ACCESS_FINE_LOCATION);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (manager.errorListener != null) {
				manager.errorListener.onFailure(null);
			}
			return;
		}

		// getLastLocation can return null when no location is cached, and the check below handles
		// that case.
		Location location = LocationServices.FusedLocationApi.getLastLocation(manager.apiClient);

		if (manager.locationListener == null || location == null) {
			if (manager.errorListener != null) {
				manager.errorListener.onFailure(new Exception());
			}

			return;
		}

		new StringBuilder().append("Found last location: ").append(location.toString());

		manager.locationListener.onSuccess(location);
	}
}
