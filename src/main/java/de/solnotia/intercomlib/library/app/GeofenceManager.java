/*
 * Process-wide singleton that drives three location tasks: reading the last known location, adding
 * one circular geofence, and removing a geofence by id. Each request stores its inputs in
 * package-visible fields, then builds and connects a new GoogleApiClient with the matching
 * connection callback, which reads those fields once connected. The fields are shared, so a second
 * request issued before the first connects overwrites the first one's inputs. setContext must be
 * called before any request, since the client builder and the callbacks use context.
 */
package de.solnotia.intercomlib.library.app;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

public final class GeofenceManager {

	private static GeofenceManager instance;
	private String fenceId;

	Context context;
	GeofenceCallback geofenceCallback;
	com.google.android.gms.tasks.OnSuccessListener locationListener;
	com.google.android.gms.tasks.OnFailureListener errorListener;
	GoogleApiClient apiClient;
	/**
	 * Holds the full prefixed request id of the geofence to remove, read by
	 * RemoveGeofenceConnectionCallbacks.
	 */
	String removeId;

	Geofence geofence;

	// default 100m
	private float radius = 100;

	private GoogleApiClient.ConnectionCallbacks lastLocationCallbacks = new LastLocationCallbacks(this);

	private GoogleApiClient.ConnectionCallbacks addConnectionCallbacks = new AddGeofenceConnectionCallbacks(this);

	private GoogleApiClient.ConnectionCallbacks removeConnectionCallbacks = new RemoveGeofenceConnectionCallbacks(this);

	private GoogleApiClient.OnConnectionFailedListener connectionFailedCallback = new ConnectionFailedCallback(this);

	private GeofenceManager() {
		// Prevent instantiation
	}

	public static GeofenceManager getInstance() {
		if (instance == null) {
			instance = new GeofenceManager();
		}

		return instance;
	}

	/**
	 * Each call replaces apiClient with a newly built client, which the connection callbacks then
	 * use.
	 */
	private void connectClient(GoogleApiClient.ConnectionCallbacks callback) {
		apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(callback)
				.addOnConnectionFailedListener(connectionFailedCallback)
				.build();

		apiClient.connect();
	}

	public final void setRadius(float radius) {
		this.radius = radius;
	}

	public final void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public final void requestLastLocation(com.google.android.gms.tasks.OnSuccessListener locationListener, com.google.android.gms.tasks.OnFailureListener errorListener) {
		this.locationListener = locationListener;
		this.errorListener = errorListener;

		connectClient(lastLocationCallbacks);
	}

	public final void addGeofence(String fenceId, double latitude, double longitude) {
		this.fenceId = fenceId;

		final float radius = this.radius;
		// removeGeofence adds the same prefix to the bare id it gets.
		final String geofenceID = "de.solnotia.intercomlib.device_geofence_" + fenceId;

		// With addGeofence("7", lat, lng) and the default radius, this registers a 100 m
		// enter-only circle that never expires, with the request id being the prefix plus "7".
		this.geofence = new Geofence.Builder()
				.setRequestId(geofenceID)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
				.setCircularRegion(latitude, longitude, radius)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.build();

		// Adding reports to a do-nothing callback, which replaces any callback set by a
		// removeGeofence call that has not yet completed.
		this.geofenceCallback = new EmptyGeofenceCallback(this);

		connectClient(addConnectionCallbacks);
	}

	public final void removeGeofence(String geofenceID, GeofenceCallback callback) {
		removeId = "de.solnotia.intercomlib.device_geofence_" + geofenceID;

		this.geofenceCallback = callback;

		connectClient(removeConnectionCallbacks);
	}

	public final float getRadius() {
		return radius;
	}
}
