/*
 * Only three mode values exist, and 3 is not among them.
 */
package de.solnotia.intercomlib.models;

/**
 * The 1-based mode constants of the LED and brightness settings. SettingUtils maps raw device
 * value 0 to FIRST, 1 to SECOND and 2 to FOURTH; the default mode is FIRST, the raw 0 that turns
 * a setting off.
 */
public final class Defaults {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int FOURTH = 4;

    /**
     * All three defaults equal FIRST, so changing the default of one setting needs its own value
     * here.
     */
    public static final int DEFAULT_MODE = FIRST;
    public static final int DEFAULT_VALUE = FIRST;
    public static final int DEFAULT_LEVEL = FIRST;

    private Defaults() {
    }
}
