/*
 * Chooses how WlanScanThread reaches the device; only WIFI waits for detection first.
 */
package de.solnotia.intercomlib.activities;

public enum ConnectionType {
    ADMIN,
    WIFI
}
