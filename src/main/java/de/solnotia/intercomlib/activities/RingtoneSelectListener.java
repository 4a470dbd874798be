/*
 * OK-button handler of the ringtone dialog opened by RingtoneDialogClickListener. It takes
 * getSelectedName() from the shared adapter and writes it into the fragment's status text,
 * reaching the fragment through its parent reference.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.RingtoneAdapter;

final class RingtoneSelectListener implements DialogInterface.OnClickListener {
    final RingtoneDialogClickListener parent;
    final RingtoneAdapter adapter;

    RingtoneSelectListener(RingtoneDialogClickListener parent, RingtoneAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String selectedItem = adapter.getSelectedName();
        
        String localLogTag = IntercomEditFragment.TAG8;
        new StringBuilder("Selected Ringtone: ").append(selectedItem);
        parent.activity.statusText.setText(selectedItem);
    }
}
