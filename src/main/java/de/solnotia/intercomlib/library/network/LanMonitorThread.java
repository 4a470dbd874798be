/*
 * Marks the stream connected for every line with a non-empty event name, so "doorbell:L" counts as
 * a sign of life but reports nothing. Only a state of H or h reports the event.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;

import de.solnotia.intercomlib.models.Intercom;

/**
 * Ring monitor on the intercom's monitor.cgi stream, in the local network or through the cloud
 * proxy. Each line reads {@code <event>:<state>}, e.g. {@code doorbell:H}; a line in state H
 * (the input went high) is reported as the event.
 */
class LanMonitorThread extends MonitorThread {

	LanMonitorThread(Intercom camera, IntercomListener callback, Context context) {
		super(camera, callback, context);
	}

	@Override
	protected void processLine(String line) {
		String trimmed = line.trim();
		// The last colon splits the line, so "gate:1:H" gives the event "gate:1".
		int separator = trimmed.lastIndexOf(':');
		if (separator <= 0) {
			return;
		}
		setConnected(true);
		if ("H".equalsIgnoreCase(trimmed.substring(separator + 1))) {
			reportStatus(trimmed.substring(0, separator));
		}
	}
}
