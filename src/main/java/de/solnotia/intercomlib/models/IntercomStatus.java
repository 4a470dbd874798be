/*
 * Plain int constants, not an enum.
 */
package de.solnotia.intercomlib.models;

/**
 * Result codes of {@link Intercom#fetchLightStatus}. The light actions read the same codes under
 * a second set of names: the two successful answers (light on, light off) and the 204 reply that
 * asks for a firmware upgrade.
 */
public final class IntercomStatus {
    public static final int ON = 1;
    public static final int OFF = 2;
    public static final int NO_CONTENT = 3;
    public static final int ERROR = 4;

    /**
     * The aliases share values: ON and STATUS_ACCEPTED are both 1, so they cannot appear as
     * separate case labels in one switch.
     */
    public static final int STATUS_ON = ON;
    public static final int STATUS_ACCEPTED = ON;
    public static final int STATUS_OK = OFF;
    public static final int STATUS_UPGRADE_REQUIRED = NO_CONTENT;

    private IntercomStatus() {
    }
}
