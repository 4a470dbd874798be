/*
 * Plain data holder for one time-slot cell. TimeSlotAdapter reads only its day and slot when
 * binding; the highlight and selection that rows display come from the adapter's ActionSchedule,
 * not from these flags.
 */
package de.solnotia.intercomlib.adapters;

/**
 * Day and half-hour slot are fixed at construction. The highlighted and available flags can
 * change later.
 */
public final class TimeSlot {
    private final int day;
    private final int slot;

    private boolean highlighted;
    private boolean available;

    public TimeSlot(int day, int slot) {
        this.day = day;
        this.slot = slot;
    }

    public final int getDay() {
        return this.day;
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }

    public final int getSlot() {
        return this.slot;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final boolean isAvailable() {
        return this.available;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }
}
