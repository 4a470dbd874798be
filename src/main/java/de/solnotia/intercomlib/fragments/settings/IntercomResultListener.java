/*
 * Binds an intercom to a toggle row and manages its geofence. Turning the switch on writes a
 * radius and the phone's last known position into the intercom object. onGeofenceEnabled and
 * onGeofenceDisabled push or drop that fence through the shared GeofenceManager singleton.
 * setIntercom must run before the switch is turned on, because applyChecked writes into that
 * intercom.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.content.Context;
import android.location.Location;

import de.solnotia.intercomlib.activities.ActionType2;
import de.solnotia.intercomlib.activities.IntercomEditFragment;
import de.solnotia.intercomlib.library.app.GeofenceManager;
import de.solnotia.intercomlib.models.Intercom;

/**
 * The arrival (geofence) notification row of the intercom editor: a ToggleRowFragment whose switch
 * is the geofence push and whose value is its ringtone. When the editor saves, it registers the
 * intercom's fence with GeofenceManager or removes it; the fence id is the intercom's user, which
 * GeofenceService reads back.
 */
public final class IntercomResultListener extends ToggleRowFragment {
    /**
     * The intercom whose geofence fields applyChecked edits in place.
     */
    private Intercom intercom;

    public final void setIntercom(Intercom intercom) {
        this.intercom = intercom;
    }

    /**
     * Whether the push is on.
     */
    public final void setActionConfig(boolean enabled) {
        setChecked(enabled);
    }

    /**
     * The ringtone shown in the row.
     */
    public final void setActionOptions(String ringtone) {
        setValue(ringtone);
    }

    /**
     * The row reports back with ordinal() + 1, as the other notification rows do.
     */
    public final void setActionType(ActionType2 type) {
        setChoice(type.ordinal() + 1);
    }

    public final void setCallback(IntercomEditFragment fragment) {
        setHost(fragment);
    }

    /**
     * Switched on, the fence takes the phone's last location as its place, and a radius that can
     * fire where switching off left 0 (IntercomEditFragment).
     */
    @Override
    protected void applyChecked(boolean isSelected) {
        super.applyChecked(isSelected);
        if (!isSelected) {
            return;
        }
        GeofenceManager manager = GeofenceManager.getInstance();
        // A zero or negative radius is replaced by the manager's current radius; a positive radius
        // is kept as it is.
        if (intercom.getGeofenceRadius() <= 0) {
            intercom.setGeofenceRadius(manager.getRadius());
        }
        // The singleton needs a context before the location request, so this row's activity is set
        // on it.
        manager.setContext(getActivity());
        // The location arrives asynchronously, so the latitude and longitude are written after
        // this method returns; until then the intercom keeps its previous coordinates.
        manager.requestLastLocation(new com.google.android.gms.tasks.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                intercom.setGeofenceLatitude(((Location) result).getLatitude());
                intercom.setGeofenceLongitude(((Location) result).getLongitude());
            }
        }, null);
    }

    public final void onGeofenceEnabled(Intercom intercom, Context context) {
        GeofenceManager manager = GeofenceManager.getInstance();
        manager.setContext(context);
        // The shared manager's radius is overwritten with this intercom's radius before the fence
        // is added.
        manager.setRadius(intercom.getGeofenceRadius());
        manager.addGeofence(intercom.getUser(), intercom.getGeofenceLatitude(), intercom.getGeofenceLongitude());
    }

    public final void onGeofenceDisabled(Intercom intercom, Context context) {
        GeofenceManager manager = GeofenceManager.getInstance();
        manager.setContext(context);
        manager.removeGeofence(intercom.getUser(), null);
    }
}
