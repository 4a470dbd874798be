/*
 * Positive button of the ringtone chooser. It stops the preview, stores the adapter's selected
 * name in the fragment's config and shows that name in the name field.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.RingtoneAdapter;

final class ChoiceConfirmClickListener implements DialogInterface.OnClickListener {
    final DetailDoorChimeChoiceClickListener outer;
    final RingtoneAdapter adapter;

    ChoiceConfirmClickListener(DetailDoorChimeChoiceClickListener outer, RingtoneAdapter adapter) {
        this.outer = outer;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.adapter.stopPlayback();
        this.outer.fragment.peripheral2.setRingtoneName(this.adapter.getSelectedName());
        this.outer.fragment.nameText.setText(this.adapter.getSelectedName());
        // A read-only screen still takes the selection, but it never sets the leave-confirmation
        // flag.
        if (!this.outer.fragment.readOnly) {
            this.outer.fragment.setConfirmOnLeave(true);
        }
    }
}
