/*
 * Only logs what it receives; none of its overrides touches the IntercomSession it holds.
 * IntercomSession creates it, and ConnectionStarter passes it along when it fetches the
 * notifications object.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.os.Bundle;
import android.util.Log;

import com.client.commonapi.binder.ba;

final class NotificationListener extends ba {

    final IntercomSession session;

    NotificationListener(IntercomSession session) {
        this.session = session;
    }

    @Override
    public void a(Bundle notificationCapability) {
        // Missing keys log as the Bundle defaults: 0 for the int limits and false for
        // NOTIFICATION_SUPPORTED.
        Log.i(IntercomSession.TAG, "MAX_ACTION_NAME_LENGTH: " + notificationCapability.getInt("MAX_ACTION_NAME_LENGTH"));
        Log.i(IntercomSession.TAG, "MAX_ACTIONS: " + notificationCapability.getInt("MAX_ACTIONS"));
        Log.i(IntercomSession.TAG, "MAX_BODY_LENGTH: " + notificationCapability.getInt("MAX_BODY_LENGTH"));
        Log.i(IntercomSession.TAG, "MAX_TITLE_LENGTH: " + notificationCapability.getInt("MAX_TITLE_LENGTH"));
        Log.i(IntercomSession.TAG, "NOTIFICATION_SUPPORTED: " + notificationCapability.getBoolean("NOTIFICATION_SUPPORTED"));
    }

    @Override
    public void a(int notificationID, int actionID) {
        Log.d(IntercomSession.TAG, "Notification received, noID: " + notificationID + ", aID: " + actionID);
    }

    @Override
    public void a(boolean state) {
        Log.v(IntercomSession.TAG, "Notification enabled: " + state);
    }
}
