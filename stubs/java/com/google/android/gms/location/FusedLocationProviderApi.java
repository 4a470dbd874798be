package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' fused location provider (the host SDK can't be had): the last place
 * the device was moved to, or null before any.
 */
public final class FusedLocationProviderApi {
    private volatile Location last;

    FusedLocationProviderApi() {
    }

    void setLocation(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        last = location;
    }

    public Location getLastLocation(GoogleApiClient client) {
        return last == null ? null : new Location(last);
    }
}
