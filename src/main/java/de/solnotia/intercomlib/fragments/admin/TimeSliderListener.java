/*
 * Binds the relaxation time to a seek bar through the fragment's timeToProgress and progressToTime
 * conversions. Moves by the user mark unsaved changes and update the label. Changes made from code
 * resync the bar from the stored relaxation, read from motionConfig when the cloud recording flag
 * is set and from motionSettings otherwise. On release the time goes to motionSettings, and also
 * to motionConfig when the flag is set.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.SeekBar;
import android.widget.TextView;

final class TimeSliderListener implements SeekBar.OnSeekBarChangeListener {
    final TextView label;
    final SeekBar seekBar;
    final DeviceSettingsFragment owner;

    TimeSliderListener(DeviceSettingsFragment firstFragment, TextView label, SeekBar seekBar) {
        this.owner = firstFragment;
        this.label = label;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.mainActivity.setConfirmOnLeave(true);
            label.setText(owner.formatTime(progress));
            this.seekBar.setProgress(progress);
        } else {
            // The given progress is ignored here, and the label is not updated in this branch.
            this.seekBar.setProgress(owner.timeToProgress(owner.features.hasCloudRecordingFlag() ? owner.motionConfig.getRelaxation() : owner.motionSettings.getRelaxation()));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        owner.motionSettings.setRelaxation(owner.progressToTime(seekBar.getProgress()));
        if (owner.features.hasCloudRecordingFlag()) {
            owner.motionConfig.setRelaxation(owner.progressToTime(seekBar.getProgress()));
        }
    }
}
