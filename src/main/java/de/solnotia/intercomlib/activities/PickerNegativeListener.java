/*
 * Cancel button of the profile picker: stops adapter playback and leaves the device profile
 * unchanged.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.RingtoneAdapter;

final class PickerNegativeListener implements DialogInterface.OnClickListener {
    final PickerClickListener parent;
    final RingtoneAdapter adapter;

    PickerNegativeListener(PickerClickListener pickerClickListener, RingtoneAdapter ringtoneAdapter) {
        parent = pickerClickListener;
        adapter = ringtoneAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog itself closes through the default AlertDialog button handling.
        adapter.stopPlayback();
    }
}
