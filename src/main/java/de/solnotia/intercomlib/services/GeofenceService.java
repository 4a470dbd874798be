/*
 * Handles geofence transition intents on the IntentService worker thread. Error events only have
 * their code read, and exit transitions are dropped. For enter and dwell transitions, the request
 * ids of the triggering fences are collected, and handleGeofences turns each id that carries the
 * library's device prefix into an Intent for C2DMLibReceiver.handleMessage, marked with
 * geofence=true.
 */
package de.solnotia.intercomlib.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.solnotia.intercomlib.app.C2DMLibReceiver;

import java.util.ArrayList;
import java.util.List;

public class GeofenceService extends IntentService {

    public GeofenceService() {
        super("GeofenceService");
    }

    private void handleGeofences(List<String> ids) {
        for (String id : ids) {
            // Ids without the prefix belong to other fences and are skipped.
            if (id.startsWith("de.solnotia.intercomlib.device_geofence_")) {
                new StringBuilder("onEnteredGeofences: ").append(id);
                Intent intent = new Intent();
                intent.putExtra("geofence", true);
                id = id.replace("de.solnotia.intercomlib.device_geofence_", "");
                // Once the prefix is removed, the first six characters are taken as the intercom
                // and the whole remainder as the user. For example, remainder abcdef12 gives
                // intercom abcdef and user abcdef12, while a remainder of six characters or fewer
                // is dropped.
                if (id.length() > 6) {
                    intent.putExtra("intercom", id.substring(0, 6));
                    intent.putExtra("user", id);
                    C2DMLibReceiver.handleMessage(getApplicationContext(), intent);
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent != null) {
            if (geofencingEvent.hasError()) {
                int errorCode = geofencingEvent.getErrorCode();
                new StringBuilder("Geofencing Error: ").append(errorCode);
            } else {
                int transition = geofencingEvent.getGeofenceTransition();
                // Exit transitions pass this check and have their ids collected, but only enter
                // and dwell reach handleGeofences.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
                        || transition == Geofence.GEOFENCE_TRANSITION_EXIT
                        || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                    List<String> triggeringGeofenceIds = new ArrayList<String>();
                    for (Geofence fence : geofencingEvent.getTriggeringGeofences()) {
                        triggeringGeofenceIds.add(fence.getRequestId());
                    }
                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
                            || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                        handleGeofences(triggeringGeofenceIds);
                    }
                }
            }
        }
    }
}
