/*
 * Opens the ringtone picker when a ToggleRowFragment row is tapped. It builds a list dialog backed
 * by a RingtoneAdapter, preselects the entry that matches the row's current value, and scrolls to
 * it after layout. The confirm and cancel listeners share the same adapter: cancel stops its
 * playback and confirm reads its selected name.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import de.solnotia.logging.IntParser;
import de.solnotia.logging.StringHelper;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.RingtoneAdapter;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ChoiceDialogClickListener implements View.OnClickListener {

    final ToggleRowFragment row;

    ChoiceDialogClickListener(ToggleRowFragment toggleRowFragment) {
        row = toggleRowFragment;
    }

    @Override public final void onClick(View v) {

        // Open field dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(row.context);
        builder.setTitle(row.host.getResources().getString(R.string.choose_ringtone));

        // Prepare list and old values
        final ListView list = new ListView(row.context);
        String[] rows = row.host.getResources().getStringArray(R.array.ringtone_names);
        final RingtoneAdapter mAdapter = new RingtoneAdapter(row.context, rows, null, false);
        // rowValues holds the ringtone names and displayValues their positions as strings, so the
        // lookup turns the stored name into an index string; e.g. the name at position 2 yields
        // "2".
        String[] rowValues = row.getResources().getStringArray(R.array.ringtone_names);
        String[] displayValues = new String[rowValues.length];
        for (int i = 0; i < displayValues.length; i++) {
            displayValues[i] = String.valueOf(i);
            displayValues[i] = String.valueOf(i);
        }
        String key = row.value;
        // Fallback passed to the index parse: 4, or 1 when IntercomUtils reports the primary
        // brand.
        int defaultIndex = 4;
        if (IntercomUtils.isPrimaryBrand(row.host.getResources())) defaultIndex = 1;
        String value = (String) StringHelper.lookup(rowValues, displayValues, key);
        int i = IntParser.parseInt(value, Integer.valueOf(defaultIndex));
        mAdapter.setSelected(i);
        // Posted instead of called directly, so the scroll runs from the list's queue once it has
        // been attached and laid out in the shown dialog.
        list.post(new ScrollToSelectionTask(this, list, i));
        list.setAdapter(mAdapter);
        builder.setView(list);
        builder.setPositiveButton(android.R.string.yes, new ChoicePositiveListener(this, mAdapter));
        builder.setNegativeButton(android.R.string.no, new ChoiceNegativeListener(this, mAdapter));
        builder.create().show();
    }
}
