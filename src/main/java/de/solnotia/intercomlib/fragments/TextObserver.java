/*
 * Reacts to a new brightness label: shows it in the header, enables the details section unless the
 * label resolves to Defaults.DEFAULT_VALUE, and marks the host for confirmation on leave. The new
 * value must be a String label.
 */
package de.solnotia.intercomlib.fragments;

import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.Defaults;

import java.util.Observable;
import java.util.Observer;

final class TextObserver implements Observer {
    final SeekBarSettingsFragment owner;

    TextObserver(SeekBarSettingsFragment seekBarSettingsFragment) {
        owner = seekBarSettingsFragment;
    }

    @Override
    public final void update(Observable observable, Object newValue) {
        owner.valueView.setText((String) newValue);
        boolean brightnessDisabled = SettingUtils.resolveModeFromLabel(owner.getContext(), (String) newValue) == Defaults.DEFAULT_VALUE;
        DialogUtils.setViewGroupEnabled(owner.detailsLayout, !brightnessDisabled);
        owner.host.setConfirmOnLeave(true);
    }
}
