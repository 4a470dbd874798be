/*
 * Fills MODES once when the class loads and offers no instances.
 */
package de.solnotia.intercomlib.activities;

/**
 * Case numbers for IntercomEditFragment.applyChange, indexed by an ActionType2 ordinal: 1 doorbell
 * push, 2 motion push, 3 manipulation push, 4 storey call, 5 geofence, 6 peripheral.
 */
final class ModeSwitchMap {
    /**
     * Sized by the enum, so a new constant gets a slot that stays 0 until a line below maps it.
     */
    static final int[] MODES = new int[ActionType2.values().length];

    static {
        MODES[ActionType2.REMOTE_ACCESS.ordinal()] = 1;
        MODES[ActionType2.MOTION_PUSH.ordinal()] = 2;
        MODES[ActionType2.MANIPULATION_PUSH.ordinal()] = 3;
        MODES[ActionType2.INTERCOM.ordinal()] = 4;
        MODES[ActionType2.SETTINGS.ordinal()] = 5;
        MODES[ActionType2.PERIPHERAL.ordinal()] = 6;
    }

    private ModeSwitchMap() {
    }
}
