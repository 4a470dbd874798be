package de.solnotia.intercomlib.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import de.solnotia.intercomlib.activities.ActionType2;
import de.solnotia.intercomlib.activities.IntercomEditFragment;
import de.solnotia.intercomlib.library.app.GeofenceManager;
import de.solnotia.intercomlib.models.DoorItem;
import de.solnotia.intercomlib.models.Intercom;

/**
 * The arrival (geofence) notification row of the intercom editor: a ToggleRowFragment for the
 * geofence push and its ringtone. When the editor saves, it registers the intercom's fence with
 * GeofenceManager or removes it; the fence id is the intercom's user, which GeofenceService reads
 * back.
 */
public final class IntercomResultListener extends ToggleRowFragment {
    private Intercom intercom;
    private DoorItem actionConfig;
    private List actionOptions;

    public final void setIntercom(Intercom intercom) {
        this.intercom = intercom;
    }

    /**
     * The relay that opens on arrival.
     */
    public final void setActionConfig(DoorItem actionConfig) {
        this.actionConfig = actionConfig;
    }

    public final void setActionOptions(List actionOptions) {
        this.actionOptions = actionOptions;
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

    public final void onGeofenceEnabled(Intercom intercom, Context context) {
        GeofenceManager manager = GeofenceManager.getInstance();
        manager.setContext(context);
        manager.setRadius(intercom.getGeofenceRadius());
        manager.addGeofence(intercom.getUser(), intercom.getGeofenceLatitude(), intercom.getGeofenceLongitude());
    }

    public final void onGeofenceDisabled(Intercom intercom, Context context) {
        GeofenceManager manager = GeofenceManager.getInstance();
        manager.setContext(context);
        manager.removeGeofence(intercom.getUser(), null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The row shows the intercom's stored geofence push state and ringtone.
        setValue(intercom.getRingtoneGeofence());
        setChecked(intercom.isGeofencePush());
        super.onCreateView(inflater, container, savedInstanceState);
        if (actionConfig != null) {
            subtitleView.setText(actionConfig.getTitle());
        }
        return view;
    }
}
