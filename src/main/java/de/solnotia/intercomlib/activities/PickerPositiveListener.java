/*
 * Applies the profile picked in the dialog. It builds a catalog entry from the adapter's selected
 * label, stores it on the device settings, shows its label and marks the fragment modified.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.RingtoneAdapter;
import de.solnotia.intercomlib.models.admin.ModelCatalog;

final class PickerPositiveListener implements DialogInterface.OnClickListener {
    final PickerClickListener parent;
    final RingtoneAdapter adapter;

    PickerPositiveListener(PickerClickListener pickerClickListener, RingtoneAdapter ringtoneAdapter) {
        parent = pickerClickListener;
        adapter = ringtoneAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final String selection = adapter.getSelectedName();
        // A fresh catalog object is built for each confirm, with only the label taken from the
        // adapter selection.
        final ModelCatalog selected = new ModelCatalog(null);

        selected.selectLabel(selection);
        parent.activity.deviceSettings.setProfile(selected);
        // The shown text comes from the catalog object after selectLabel, not from the raw adapter
        // name.
        parent.activity.sensorLabel.setText(
                selected.getLabel());
        parent.activity.setConfirmOnLeave(true);
    }
}
