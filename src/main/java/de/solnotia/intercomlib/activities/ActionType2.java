/*
 * Declaration order fixes each ordinal, and with it the number a row reports and the slot each
 * constant uses in ModeSwitchMap.MODES.
 */
package de.solnotia.intercomlib.activities;

/**
 * The push types the intercom editor opens a notification row for. The row reports back with
 * ordinal() + 1, which ModeSwitchMap turns into the case of IntercomEditFragment.applyChange.
 */
public enum ActionType2 {
    REMOTE_ACCESS,
    MOTION_PUSH,
    MANIPULATION_PUSH,
    INTERCOM,
    SETTINGS,
    PERIPHERAL
}
