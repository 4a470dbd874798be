/*
 * Kinds of transport a Stream reports through getStreamType, including NONE.
 */
package de.solnotia.aval;

public enum StreamType {
    LAN, TCP, UDP, NONE
}
