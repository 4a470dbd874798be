/*
 * Registers the geofence that GeofenceManager.addGeofence stored, once the location client
 * connects. The manager builds a new client with this object as its connection callback.
 * onConnected reads manager.geofence and manager.apiClient only at that moment, so an addGeofence
 * call made before the connection completes replaces what gets registered. The outcome goes to
 * AddGeofenceResultCallback, which reports through the manager's GeofenceCallback.
 */
package de.solnotia.intercomlib.library.app;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import de.solnotia.intercomlib.services.GeofenceService;

import java.util.ArrayList;
import java.util.List;

final class AddGeofenceConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
	final GeofenceManager manager;

	AddGeofenceConnectionCallbacks(GeofenceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onConnectionSuspended(int i) {
	}

	@Override
	public final void onConnected(Bundle bundle) {
		int permissionCheck = ContextCompat.checkSelfPermission(manager.context, android.Manifest.permission.ACCESS_FINE_LOCATION);

		// Without fine location permission nothing is registered and no callback fires.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		try {
			Intent intent = new Intent(manager.context, GeofenceService.class);

			// With request code 0 and FLAG_UPDATE_CURRENT, repeated registrations share the same
			// service PendingIntent instead of creating new ones.
			final PendingIntent pendingIntent = PendingIntent.getService(manager.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			List<Geofence> geofences = new ArrayList<Geofence>();

			geofences.add(manager.geofence);

			GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

			// With an enter initial trigger, a device already inside the circle gets an enter
			// event right after registration.
			builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
			builder.addGeofences(geofences);

			GeofencingRequest geofencingRequest = builder.build();
			LocationServices.GeofencingApi.addGeofences(
					manager.apiClient,
					geofencingRequest,
					pendingIntent
			).setResultCallback(new AddGeofenceResultCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
