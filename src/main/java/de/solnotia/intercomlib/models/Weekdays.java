/*
 * Wraps a 7-bit mask with one bit per day; each is* method tests one bit.
 */
package de.solnotia.intercomlib.models;

/**
 * The days of a recording schedule as the server's bit mask: Sunday = 1, Monday = 2, ...,
 * Saturday = 64.
 */
public final class Weekdays {
    private final short mask;

    public Weekdays(short mask) {
        this.mask = mask;
    }

    /**
     * Every day of the week.
     */
    public static Weekdays all() {
        // 127 is 1 + 2 + 4 + 8 + 16 + 32 + 64, so every day bit is set.
        return new Weekdays((short) 127);
    }

    public final boolean isSunday() {
        // Example: mask 34 is 2 + 32, so only isMonday and isFriday are true. Bits above 64 are
        // never read.
        return (mask & 1) != 0;
    }

    public final boolean isMonday() {
        return (mask & 2) != 0;
    }

    public final boolean isTuesday() {
        return (mask & 4) != 0;
    }

    public final boolean isWednesday() {
        return (mask & 8) != 0;
    }

    public final boolean isThursday() {
        return (mask & 16) != 0;
    }

    public final boolean isFriday() {
        return (mask & 32) != 0;
    }

    public final boolean isSaturday() {
        return (mask & 64) != 0;
    }
}
