/*
 * One callback per event, carrying a single AudioEvent code.
 */
package de.solnotia.logging;

/**
 * Receives the AudioEvent codes of a player or recorder, e.g. to take or give up the head unit's
 * audio channel.
 */
public interface AudioEventListener {
    void onAudioEvent(int eventType);
}
