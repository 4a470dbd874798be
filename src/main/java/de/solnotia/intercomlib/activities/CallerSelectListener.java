/*
 * Handles the OK button of the caller-selection dialog. It flags the edit fragment through
 * setConfirmOnLeave(true), then reads the adapter's selected item and writes it into the alarm
 * value field, where the caller dialog later reads it back to preselect the matching entry.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.SingleChoiceAdapter;

final class CallerSelectListener implements DialogInterface.OnClickListener {
    final CallerListDialogListener parent;
    final SingleChoiceAdapter adapter;

    CallerSelectListener(CallerListDialogListener parent, SingleChoiceAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.activity.setConfirmOnLeave(true);

        String selectedItem = adapter.getSelectedItem();
        
        String localLogTag = IntercomEditFragment.TAG8;
        new StringBuilder("Selected Ringtone: ").append(selectedItem);

        parent.activity.alarmValueText.setText(selectedItem);
    }
}
