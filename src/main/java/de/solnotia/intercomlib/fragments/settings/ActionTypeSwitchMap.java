package de.solnotia.intercomlib.fragments.settings;

import de.solnotia.intercomlib.activities.ActionType2;

/**
 * Table from action type to the switch case in ToggleRowFragment. A slot left at 0 falls to the
 * default branch.
 */
final class ActionTypeSwitchMap {

    // Maps an action type (starting at 1) to its case number in ToggleRowFragment
    static final int[] caseIndex = new int[ActionType2.values().length];

    static {
        // Each assignment has its own try, so a constant missing at runtime skips only that entry
        // and does not break the static initializer.
        try {
            caseIndex[ActionType2.RING - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.MOTION - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.RFID - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.KEYCODE - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.INPUT - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[ActionType2.CUSTOM - 1] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
