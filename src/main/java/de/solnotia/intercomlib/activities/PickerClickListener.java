/*
 * Shows a single-choice dialog of catalog entries for the device profile. The list adapter is
 * built from the catalog labels and ids, and its selection starts at the current profile's index.
 * The same adapter instance goes to both button listeners, so confirm reads the pick from it and
 * cancel stops its playback.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.RingtoneAdapter;
import de.solnotia.intercomlib.models.admin.ModelCatalog;

final class PickerClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    PickerClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.getString(R.string.sensorPickerTitle));

        final ListView lv = new ListView(activity.context);
        final RingtoneAdapter ring = new RingtoneAdapter(activity.context,
                ModelCatalog.getLabels(), ModelCatalog.getIds(), false);
        // Preselects the entry matching the index of the current profile.
        ring.setSelected(activity.deviceSettings.getProfile().getIndex());
        lv.setAdapter(ring);
        builder.setView(lv);

        // The confirm listener reads the selected name from this adapter.
        builder.setPositiveButton(android.R.string.yes,
                new PickerPositiveListener(this, ring));

        builder.setNegativeButton(android.R.string.no,
                new PickerNegativeListener(this, ring));

        final AlertDialog alert = builder.create();
        alert.show();
    }
}
