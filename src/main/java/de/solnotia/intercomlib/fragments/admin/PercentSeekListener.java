/*
 * Links the motion distance to a seek bar in steps of 100: progress p means distance (p+1)*100, so
 * progress 2 is 300. Moves by the user mark unsaved changes and rescale the range at once, but the
 * distance is stored only when the touch is released. Changes made from code ignore the given
 * progress and resync the bar and range scale from the stored distance.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.SeekBar;

final class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {

    final DeviceSettingsFragment owner;
    final SeekBar seekBar;

    PercentSeekListener(DeviceSettingsFragment firstFragment, SeekBar seekBar) {
        this.owner = firstFragment;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.mainActivity.setConfirmOnLeave(true);
            this.seekBar.setProgress(progress);
            owner.setRangeScale(progress + 1);
        } else {
            // Distances below 100 clamp to the first step with scale 1. Otherwise integer division
            // drops the remainder for the bar but not for the scale; for example, 250 gives
            // progress 1 but scale 2.5.
            if (owner.motionConfig.getDistance() < 100) {
                this.seekBar.setProgress(0);
                owner.setRangeScale(1d);
            } else {
                this.seekBar.setProgress((owner.motionConfig.getDistance() / 100) - 1);
                owner.setRangeScale(((double) owner.motionConfig.getDistance()) / 100d);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        new StringBuilder("onStopTrackingTouch: seekBar.getProgress(): ").append(seekBar.getProgress()).append(", all: ").append((seekBar.getProgress() + 1) * 100);
        owner.motionConfig.setDistance((seekBar.getProgress() + 1) * 100);
    }
}
