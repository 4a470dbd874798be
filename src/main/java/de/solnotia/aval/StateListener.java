/*
 * Callback for a playback state change, delivered with an IP address string.
 */
package de.solnotia.aval;

public interface StateListener {
    public void onStateChanged(   PlaybackState state,
    		                    String ipAddress);
}
