/*
 * Applies a picked index to two schedule entries at once. The observed argument is an Integer
 * index that SettingUtils maps through the values array. The result is set as the level of the
 * DeviceStatus entries keyed by both switches, and then the day labels are redrawn.
 */
package de.solnotia.intercomlib.activities;

import android.widget.Switch;

import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.DeviceStatus;

import java.util.Observable;
import java.util.Observer;

final class IntegerSwitchObserver implements Observer {
    final DeviceConfigFragment activity;
    final Switch switchView;
    final Integer[] values;
    final Switch switchView2;

    IntegerSwitchObserver(DeviceConfigFragment deviceConfigActivity, Switch button, Integer[] siVals, Switch button2) {
        activity = deviceConfigActivity;
        switchView = button;
        values = siVals;
        switchView2 = button2;
    }

    @Override
    public final void update(Observable o, Object arg) {
        activity.setConfirmOnLeave(true);

        // Both switches must be keys of scheduleSwitchMap with DeviceStatus values, and arg must
        // be an Integer.
        final DeviceStatus state = (DeviceStatus) activity.scheduleSwitchMap.get(switchView);

        state.setLevel(SettingUtils.mapIndexToValue((Integer) arg, values));
        ((DeviceStatus) activity.scheduleSwitchMap.get(switchView2)).setLevel(
                SettingUtils.mapIndexToValue((Integer) arg, values));
        // Day labels are redrawn only after both levels are set.
        activity.updateDaysLabels();
    }
}
