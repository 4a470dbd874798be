/*
 * Assigns each enum constant a fixed case number that does not depend on its ordinal: 1 to 3 for
 * LIGHT, OPEN and HTTP, and 1 to 9 for the playback states. Any constant not assigned keeps 0.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.PlaybackState;

// Ordinal lookup tables for switches over Button and PlaybackState.
final class SwitchMaps {
    /**
     * Sized from values() when the class loads, so every ordinal has a slot.
     */
    static final int[] buttonMap = new int[ActionType.values().length];
    static final int[] stateMap;

    static {
        // Each entry has its own try, so a constant missing at runtime throws NoSuchFieldError
        // only for that entry. Its slot stays 0 while the rest still fill.
        try {
            buttonMap[ActionType.LIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            buttonMap[ActionType.OPEN.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            buttonMap[ActionType.HTTP.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        stateMap = new int[PlaybackState.values().length];
        try {
            stateMap[PlaybackState.NFR.ordinal()] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            stateMap[PlaybackState.BLOCKED.ordinal()] = 2;
        } catch (NoSuchFieldError e5) {
        }
        try {
            // For example, PLAYING always reads 3, wherever it sits in the enum.
            stateMap[PlaybackState.PLAYING.ordinal()] = 3;
        } catch (NoSuchFieldError e6) {
        }
        try {
            stateMap[PlaybackState.PROGRESS.ordinal()] = 4;
        } catch (NoSuchFieldError e7) {
        }
        try {
            stateMap[PlaybackState.ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e8) {
        }
        try {
            stateMap[PlaybackState.INTERRUPTED.ordinal()] = 6;
        } catch (NoSuchFieldError e9) {
        }
        try {
            stateMap[PlaybackState.NOT_PAID.ordinal()] = 7;
        } catch (NoSuchFieldError e10) {
        }
        try {
            stateMap[PlaybackState.TIMEOUT.ordinal()] = 8;
        } catch (NoSuchFieldError e11) {
        }
        try {
            stateMap[PlaybackState.LANTAKEN.ordinal()] = 9;
        } catch (NoSuchFieldError e12) {
        }
    }
}
