/*
 * Wraps the connection state listener for one stream of CameraAuto. Each report is stored in the
 * owner's states map under the stream's type and then filtered. NOT_PAID from any stream is
 * dropped unless the UDP entry is NOT_PAID and the LAN entry is ERROR or INTERRUPTED. While that
 * holds, every report is passed on as NOT_PAID, and other states pass through unchanged.
 */
package de.solnotia.aval;

import de.solnotia.logging.Log2;

final class ConnectionStateRouter extends Object implements StateListener {
	final CameraAuto owner;
	final Stream ci;
	final StateListener sink;

	ConnectionStateRouter(CameraAuto owner, Stream ci, StateListener sink) {
		this.owner = owner;
		this.ci = ci;
		this.sink = sink;
	}

	@Override
	public final void onStateChanged(PlaybackState state, String message) {
		owner.states.put(ci.getStreamType(), state);
		
		PlaybackState udpState = (PlaybackState)owner.states.get(StreamType.UDP);
		PlaybackState lanState = (PlaybackState)owner.states.get(StreamType.LAN);
    String tag = CameraAuto.TAG3;
		new StringBuilder().append(Log2.prefix()).append("connection state. udpState: ").append(udpState).append(", state: ").append(state);
		tag = CameraAuto.TAG3;
		new StringBuilder().append(Log2.prefix()).append("connection state. lanState: ").append(lanState).append(", state: ").append(state);
		// For example, after UDP reported NOT_PAID, a LAN ERROR reaches the listener as NOT_PAID;
		// while LAN is still fine, UDP's NOT_PAID is dropped.
		if (udpState == PlaybackState.NOT_PAID && (lanState == PlaybackState.ERROR || lanState == PlaybackState.INTERRUPTED)) sink.onStateChanged(PlaybackState.NOT_PAID, message);
		else if (state != PlaybackState.NOT_PAID) sink.onStateChanged(state, message);
	}
}
