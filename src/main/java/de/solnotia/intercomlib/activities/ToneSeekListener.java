/*
 * Slider listener for the gain setting: shows the current percentage on every move and warns once
 * when the user releases it outside the middle range.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.widget.SeekBar;

import de.solnotia.intercomlib.R;

final class ToneSeekListener implements SeekBar.OnSeekBarChangeListener {

    final IntercomEditFragment fragment;

    ToneSeekListener(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Runs for every change, including ones set from code, since the fromUser flag b is not
        // checked.
        fragment.setConfirmOnLeave(true);
        String text = fragment.getResources().getString(R.string.gain) + ": " + i + "%";
        // For example a progress of 35 shows as the gain string followed by ": 35%", in upper
        // case.
        fragment.gainText.setText(text.toUpperCase());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing at 40 or less, or 60 or more, warns; 41 to 59 does not. The dialog cannot be
        // cancelled, so the shared flag stays true until OK resets it.
        int progress = seekBar.getProgress();
        // warn once when leaving the middle range
        if ((progress <= 40 || progress >= 60) && !fragment.volumeWarningShown) {
            fragment.volumeWarningShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
            builder.setMessage(fragment.context.getString(R.string.audio_level_warning)).setCancelable(false).setPositiveButton(R.string.ok, new ResetToneFlagDismissListener(this));
            AlertDialog alert = builder.create();
            alert.show();

        }
    }
}
