/*
 * Turns each stream line into an event by trimming it; a non-empty line marks the monitor as
 * connected and is reported.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;

import de.solnotia.intercomlib.models.Intercom;

/**
 * Ring monitor for the device types 4, 12, 14 and 21, whose monitor.cgi stream sends the bare
 * event name on each line; every non-empty line is reported as the event.
 */
class DeviceTypeMonitorThread extends MonitorThread {

	DeviceTypeMonitorThread(Intercom camera, IntercomListener callback, Context context) {
		super(camera, callback, context);
	}

	@Override
	protected void processLine(String line) {
		String event = line.trim();
		// Whitespace-only lines are skipped and leave the connected state unchanged.
		if (event.length() > 0) {
			setConnected(true);
			reportStatus(event);
		}
	}
}
