/*
 * Receives one measured download speed in KB per second, or -1.
 */
package de.solnotia.intercomlib.library.app;

public interface SpeedListener {
    void onSpeed(long kbPerSecond);
}
