/*
 * Turns seek bar positions 0 to 9 into sensitivity values 10 to 100 in steps of 10: the summary
 * updates live during user drags, while the value is stored and the host marked for confirmation
 * only when the touch ends.
 */
package de.solnotia.intercomlib.fragments;

import android.widget.SeekBar;

import de.solnotia.intercomlib.R;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SeekBarSettingsFragment owner;

    SeekBarChangeListener(SeekBarSettingsFragment seekBarSettingsFragment) {
        owner = seekBarSettingsFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean value) {
        if (value) {
            // For example, progress 4 gives (4 + 1) * 10 = 50.
            int newValue = (seekBar.getProgress() + 1) * 10;
            owner.summaryView.setText(owner.getString(R.string.av, String
                    .valueOf(newValue)));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        owner.settings.setSensitivity((bar.getProgress() + 1) * 10);
        owner.host.setConfirmOnLeave(true);
    }
}
