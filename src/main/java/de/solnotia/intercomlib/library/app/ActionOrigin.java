/*
 * Lists three origins; fingerprint unlock times are recorded per origin value.
 */
package de.solnotia.intercomlib.library.app;

public enum ActionOrigin {
    APP,
    SETTINGS,
    RELAY;

    private ActionOrigin() {
    }
}
