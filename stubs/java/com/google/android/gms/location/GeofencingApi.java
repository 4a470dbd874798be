package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' geofencing API (the host SDK can't be had): keeps the fences it is
 * given with their PendingIntent, and fires the intent with a GeofencingEvent when the device
 * (LocationServices.moveTo) enters or leaves one.
 */
public final class GeofencingApi {
    private static final String TAG = "GeofencingApi";

    private final Map<String, Fence> fences = new LinkedHashMap<String, Fence>();
    private Double latitude;
    private Double longitude;

    GeofencingApi() {
    }

    private static final class Fence {
        final Geofence.Region region;
        final PendingIntent intent;
        final Context context;
        boolean inside;

        Fence(Geofence.Region region, PendingIntent intent, Context context) {
            this.region = region;
            this.intent = intent;
            this.context = context;
        }
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        synchronized (fences) {
            for (Geofence geofence : request.geofences) {
                Fence fence = new Fence((Geofence.Region) geofence, intent, client.getContext());
                fences.put(geofence.getRequestId(), fence);
                if (latitude != null && contains(fence.region, latitude, longitude)) {
                    fence.inside = true;
                    if ((request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                            && (fence.region.transitions & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                        fire(fence, Geofence.GEOFENCE_TRANSITION_ENTER);
                    }
                }
            }
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        synchronized (fences) {
            for (String id : requestIds) {
                fences.remove(id);
            }
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    void onMoved(double latitude, double longitude) {
        synchronized (fences) {
            this.latitude = latitude;
            this.longitude = longitude;
            for (Iterator<Fence> it = fences.values().iterator(); it.hasNext(); ) {
                Fence fence = it.next();
                if (fence.region.expiresAt < SystemClock.elapsedRealtime()) {
                    it.remove();
                    continue;
                }
                boolean inside = contains(fence.region, latitude, longitude);
                if (inside != fence.inside) {
                    fence.inside = inside;
                    int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                    if ((fence.region.transitions & transition) != 0) {
                        fire(fence, transition);
                    }
                }
            }
        }
    }

    private static boolean contains(Geofence.Region region, double latitude, double longitude) {
        float[] distance = new float[1];
        Location.distanceBetween(region.latitude, region.longitude, latitude, longitude, distance);
        return distance[0] <= region.radius;
    }

    private static void fire(Fence fence, int transition) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(fence.region.requestId);
        Intent event = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_FENCES, ids);
        try {
            fence.intent.send(fence.context, 0, event);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "geofence intent canceled: " + fence.region.requestId, e);
        }
    }
}
