/*
 * Failure listener that GeofenceManager.connectClient attaches to every client it builds, holding
 * the manager that created it.
 */
package de.solnotia.intercomlib.library.app;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailedCallback implements GoogleApiClient.OnConnectionFailedListener {
	final GeofenceManager manager;

	ConnectionFailedCallback(GeofenceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onConnectionFailed(ConnectionResult connectionResult) {
	}
}
