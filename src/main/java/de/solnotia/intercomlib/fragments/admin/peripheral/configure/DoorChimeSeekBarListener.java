/*
 * Slider handler on the door-chime screen. Each progress change writes the fragment's getDelay
 * value as the chime's volume, marks unsaved changes and refreshes the delay text. Unlike the
 * detail version, it sets the flag without checking read-only.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.widget.SeekBar;

final class DoorChimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ConfigurePeripheralDoorChimeFragment fragment;

    DoorChimeSeekBarListener(ConfigurePeripheralDoorChimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar slider, int value, boolean fromUser) {
        this.fragment.doorChime.setVolume(this.fragment.getDelay());
        this.fragment.setConfirmOnLeave(true);
        this.fragment.updateDelayText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar slider) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar slider) {
    }
}
