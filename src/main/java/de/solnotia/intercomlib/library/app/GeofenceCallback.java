/*
 * Receives the success or failure of a geofence add or remove request.
 */
package de.solnotia.intercomlib.library.app;

public interface GeofenceCallback {

	public abstract void onSuccess();

	public abstract void onFailure();
}
