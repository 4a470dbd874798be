/*
 * Builds three static int tables, filled once at class load, that map enum positions to small case
 * numbers: relay action types to 1–4, error codes to 1–2 and playback states to 1–10. Slots for
 * values not listed keep the default 0. Each store sits in its own try block, so a
 * NoSuchFieldError for one constant leaves the others filled.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.ErrorCode;
import de.solnotia.aval.PlaybackState;

// Lookup tables used by switches over relay actions, error codes and playback states.
final class IntercomEnumMappings {
    /**
     * Indexed by ActionType ordinal; for example, the slot at OPEN's ordinal holds 2, and any
     * action type not assigned below holds 0.
     */
    static final int[] relayActionMap = new int[ActionType.values().length];
    static final int[] errorCodeMap;
    static final int[] playbackStateMap;

    static {
        try {
            relayActionMap[ActionType.LIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            relayActionMap[ActionType.OPEN.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            relayActionMap[ActionType.OPEN_PERIPHERAL.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            relayActionMap[ActionType.HTTP.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        // Unlike the other two tables, this one is indexed by a constant's value minus one rather
        // than by an ordinal, so each constant must lie between 1 and the table length; otherwise
        // the store throws ArrayIndexOutOfBoundsException, which the NoSuchFieldError catch does
        // not cover.
        errorCodeMap = new int[ErrorCode.values().length];
        try {
            errorCodeMap[ErrorCode.FIRST - 1] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            errorCodeMap[ErrorCode.SECOND - 1] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        // Sized to the number of playback states; the ten states below take 1 through 10 in listed
        // order, with NFR as 1 and LANTAKEN as 10.
        playbackStateMap = new int[PlaybackState.values().length];
        try {
            playbackStateMap[PlaybackState.NFR.ordinal()] = 1;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            playbackStateMap[PlaybackState.BLOCKED.ordinal()] = 2;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            playbackStateMap[PlaybackState.AUDIO_BLOCKED.ordinal()] = 3;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            playbackStateMap[PlaybackState.PLAYING.ordinal()] = 4;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            playbackStateMap[PlaybackState.PROGRESS.ordinal()] = 5;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            playbackStateMap[PlaybackState.ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            playbackStateMap[PlaybackState.INTERRUPTED.ordinal()] = 7;
        } catch (NoSuchFieldError unused13) {
        }
        try {
            playbackStateMap[PlaybackState.NOT_PAID.ordinal()] = 8;
        } catch (NoSuchFieldError unused14) {
        }
        try {
            playbackStateMap[PlaybackState.TIMEOUT.ordinal()] = 9;
        } catch (NoSuchFieldError unused15) {
        }
        try {
            playbackStateMap[PlaybackState.LANTAKEN.ordinal()] = 10;
        } catch (NoSuchFieldError unused16) {
        }
    }
}
