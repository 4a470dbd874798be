package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GeofencingEvent (the host SDK can't be had): read back from the
 * intent that GeofencingApi fires when the device crosses a fence.
 */
public final class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_FENCES = "com.google.android.location.intent.extra.geofence_list";
    static final String EXTRA_ERROR = "gms_error_code";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> fences = new ArrayList<Geofence>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_FENCES);
        if (ids != null) {
            for (String id : ids) {
                fences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
    }

    /**
     * The event an intent carries, or null for an intent that is no geofencing event.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR))) {
            return null;
        }
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return fences;
    }
}
