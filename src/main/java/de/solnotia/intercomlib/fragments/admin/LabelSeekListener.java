/*
 * Seek bar listener that keeps a text label in step with the slider. Every progress change,
 * whether from the user or from code, goes through the given ValueFormatter and the result is
 * shown in the label. Touch start and stop are ignored, so any side effect of a change lives in
 * the formatter.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.SeekBar;
import android.widget.TextView;

final class LabelSeekListener implements SeekBar.OnSeekBarChangeListener {

    final DeviceSettingsFragment owner;
    private TextView label;
    private ValueFormatter formatter;

    public LabelSeekListener(DeviceSettingsFragment firstFragment, TextView label, ValueFormatter formatter) {
        this.owner = firstFragment;
        this.label = label;
        this.formatter = formatter;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText(formatter.format(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
