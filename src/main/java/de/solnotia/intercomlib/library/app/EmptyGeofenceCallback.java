/*
 * Do-nothing GeofenceCallback that addGeofence installs, so add results reach no caller.
 */
package de.solnotia.intercomlib.library.app;

final class EmptyGeofenceCallback implements GeofenceCallback {
	final GeofenceManager manager;

	EmptyGeofenceCallback(GeofenceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onFailure() {
	}
}
