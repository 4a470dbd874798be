/*
 * Slider listener for the volume setting: labels the current percentage on every move and warns
 * once when the user releases it at a loud level.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.widget.SeekBar;

import de.solnotia.intercomlib.R;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final IntercomEditFragment fragment;

    VolumeSeekListener(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        fragment.setConfirmOnLeave(true);
        // For example progress 75 produces the volume string plus ": 75%", shown in upper case.
        String text = fragment.getResources().getString(R.string.volume) + ": " + i + "%";
        fragment.volumeText.setText(text.toUpperCase());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only 60 or more warns here, while the gain slider also warns at 40 or less. The flag is
        // shared with that slider, so while either warning is open neither shows another.
        if (seekBar.getProgress() >= 60 && !fragment.volumeWarningShown) {
            fragment.volumeWarningShown = true;
            AlertDialog.Builder Builder = new AlertDialog.Builder(fragment.context);
            Builder.setMessage(fragment.context.getString(R.string.audio_level_warning)).setCancelable(false).setPositiveButton(R.string.ok, new ResetFlagDismissListener(this));
            AlertDialog alert = Builder.create();
            alert.show();

        }
    }
}
