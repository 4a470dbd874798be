/*
 * Slider handler on the door-chime detail screen. On every progress change it writes the
 * fragment's getDelay value as the config's repeat, marks unsaved changes unless the screen is
 * read-only, and refreshes the value text.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.widget.SeekBar;

final class DetailDoorChimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ConfigureDetailPeripheralDoorChimeFragment fragment;

    DetailDoorChimeSeekBarListener(ConfigureDetailPeripheralDoorChimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar slider, int value, boolean fromUser) {
        // Reads getDelay rather than the value argument, so any mapping from slider position is
        // left to the fragment.
        this.fragment.peripheral2.setRepeat(this.fragment.getDelay());
        if (!this.fragment.readOnly) {
            this.fragment.setConfirmOnLeave(true);
        }
        this.fragment.updateValueText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar slider) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar slider) {
    }
}
