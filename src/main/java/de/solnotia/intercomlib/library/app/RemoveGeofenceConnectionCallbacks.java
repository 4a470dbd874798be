/*
 * Once a client built by removeGeofence connects, asks the geofencing API to remove the single
 * request id stored in manager.removeId and sends the result to RemoveGeofenceResultCallback.
 * Without fine location permission it returns at once, so the caller's GeofenceCallback never
 * hears back.
 */
package de.solnotia.intercomlib.library.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

final class RemoveGeofenceConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
	final GeofenceManager manager;

	RemoveGeofenceConnectionCallbacks(GeofenceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onConnectionSuspended(int i) {
	}

	@Override
	public final void onConnected(Bundle bundle) {
		int permissionCheck = ContextCompat.checkSelfPermission(manager.context, android.Manifest.permission.ACCESS_FINE_LOCATION);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// The API takes a list of ids, and this list holds only the one id.
		List<String> fenceIds = new ArrayList<String>();
		fenceIds.add(manager.removeId);

		try {
			LocationServices.GeofencingApi.removeGeofences(manager.apiClient, fenceIds).setResultCallback(new RemoveGeofenceResultCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
