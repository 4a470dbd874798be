package de.solnotia.intercomlib.adapters;

/**
 * Start and duration are fixed at construction. The highlighted and available flags can change
 * later.
 */
public final class TimeSlot {
    private final int startTime;
    private final int duration;

    private boolean highlighted;
    private boolean available;

    public TimeSlot(int startTime, int duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public final int getStartTime() {
        return this.startTime;
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }

    public final int getDuration() {
        return this.duration;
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
