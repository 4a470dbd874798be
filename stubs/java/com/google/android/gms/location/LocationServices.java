package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' LocationServices (the host SDK can't be had): the geofencing and
 * fused-location APIs of this device. A test moves the device with moveTo.
 */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    /**
     * Puts the device at the given place: the fused location becomes it, and every fence it
     * enters or leaves fires its PendingIntent.
     */
    public static void moveTo(double latitude, double longitude) {
        FusedLocationApi.setLocation(latitude, longitude);
        GeofencingApi.onMoved(latitude, longitude);
    }
}
