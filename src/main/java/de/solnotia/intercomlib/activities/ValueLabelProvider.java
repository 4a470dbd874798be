/*
 * Formats a slider position by offsetting it by 59. Each call also stores that value as the device
 * volume level.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.adapters.ValueFormatter;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ValueLabelProvider implements ValueFormatter {
    final DeviceConfigFragment activity;

    ValueLabelProvider(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final String format(int position, int intervals) {
        // Writing the level on each format call means the last formatted position wins. For
        // example, position 1 stores 60 and formats 60.
        activity.deviceSettings.setVolumeLevel(59 + position);
        return IntercomUtils.formatHourMinute(59 + position);
    }
}
