/*
 * Formats a slider position as a whole percent of its interval count.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.adapters.ValueFormatter;

final class PercentFormatter implements ValueFormatter {
    final DeviceConfigFragment activity;

    PercentFormatter(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final String format(int position, int intervals) {
        // Float division before rounding: position 3 of 4 intervals gives 0.75 × 100 = "75". With
        // 0 intervals, 0/0 is NaN and rounds to "0".
        return String.valueOf(Math.round(((float) position / (float) intervals) * 100));
    }
}
