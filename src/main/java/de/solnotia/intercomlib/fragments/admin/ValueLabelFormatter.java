/*
 * Formatter that stores the value as the motion level in motionSettings before returning its level
 * label from SettingUtils, so every label update through LabelSeekListener also changes the saved
 * setting.
 */
package de.solnotia.intercomlib.fragments.admin;

import de.solnotia.intercomlib.library.utils.SettingUtils;

final class ValueLabelFormatter implements ValueFormatter {
    final DeviceSettingsFragment owner;

    ValueLabelFormatter(DeviceSettingsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final String format(int value) {
        owner.motionSettings.setMotionLevel(value);
        return SettingUtils.getLevelLabel(value);
    }
}
