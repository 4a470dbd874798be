/*
 * Negative button of the ringtone chooser. It only stops any preview playing in the adapter,
 * leaving the stored ringtone and the leave-confirmation flag untouched, so cancelling discards
 * the choice.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.RingtoneAdapter;

final class ChoiceCancelClickListener implements DialogInterface.OnClickListener {
    final DetailDoorChimeChoiceClickListener outer;
    final RingtoneAdapter adapter;

    ChoiceCancelClickListener(DetailDoorChimeChoiceClickListener outer, RingtoneAdapter adapter) {
        this.outer = outer;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.adapter.stopPlayback();
    }
}
