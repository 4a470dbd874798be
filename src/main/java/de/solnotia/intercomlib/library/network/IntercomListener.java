/*
 * Callback interface implemented by IntercomStore, which receives each monitor thread's reports
 * and passes the same four calls on to its own registered listeners.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;

import de.solnotia.intercomlib.models.Intercom;

/**
 * Receives the reports of an intercom's ring monitor: the monitor connection started or
 * stopped, an event line arrived, or the intercom's network changed (it became reachable in the
 * local network, so its monitor must be recreated).
 */
public interface IntercomListener {

	void onStarted(Intercom intercom);

	void onStopped(Intercom intercom);

	void onEventDetected(Intercom intercom, String event);

	void onNetworkChanged(Intercom intercom, Context context);
}
