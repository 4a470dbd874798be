/*
 * Int constants for stream errors, plus values(), which lists the seven distinct codes.
 */
package de.solnotia.aval;

/**
 * Error codes, counted from 1, that streams pass to RateListener.onRateChanged.
 */
public final class ErrorCode {
    public static final int ERROR_COUNT = 1;
    public static final int BUSY = 2;
    public static final int BLOCKED = 3;
    public static final int CONN_CLOSED = 4;
    public static final int SEND_FAILED = 5;
    public static final int CANCELLED = 6;
    public static final int UPGRADE_REQUIRED = 7;
    /**
     * FIRST and SECOND are aliases of 1 and 2, not extra codes, so VALUES leaves them out.
     */
    public static final int FIRST = ERROR_COUNT;
    public static final int SECOND = BUSY;

    private static final int[] VALUES = {
            ERROR_COUNT, BUSY, BLOCKED, CONN_CLOSED, SEND_FAILED, CANCELLED, UPGRADE_REQUIRED
    };

    private ErrorCode() {
    }

    public static int[] values() {
        // A copy, so callers cannot change the shared array.
        return VALUES.clone();
    }
}
