/*
 * Builds a lookup table from each ActionType2 constant's ordinal to a small case number that
 * ToggleRowFragment switches on to pick a row title. Slots for constants not assigned here stay 0,
 * which lands in that switch's default branch.
 */
package de.solnotia.intercomlib.fragments.settings;

import de.solnotia.intercomlib.activities.ActionType2;

final class ActionTypeSwitchMap {

    // Maps an action type (starting at 1) to its case number in ToggleRowFragment
    static final int[] caseIndex = new int[ActionType2.values().length];

    static {
        // Each assignment has its own try so that a constant missing at run time
        // (NoSuchFieldError) leaves only its own slot at 0 and does not abort class
        // initialisation.
        try {
            caseIndex[ActionType2.REMOTE_ACCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.MOTION_PUSH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.MANIPULATION_PUSH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.INTERCOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.SETTINGS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.PERIPHERAL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
