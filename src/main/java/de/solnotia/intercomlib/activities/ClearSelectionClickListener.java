/*
 * Click handler that clears any list selection, unsets the active intercom and opens the intercom
 * editor.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.view.View;

import de.solnotia.intercomlib.models.Intercom;

final class ClearSelectionClickListener implements View.OnClickListener {

    final SettingsFragment activity;

    ClearSelectionClickListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The adapter is refreshed only when something was selected, so an empty selection causes
        // no redraw.
        if (activity.deviceAdapter.getSelectedItems().size() > 0) {
            activity.deviceAdapter.clearSelection();
            activity.deviceAdapter.notifyDataSetChanged();
        }
        // The editor then starts with no active intercom and an Intent without extras.
        activity.dataManager.setActiveIntercom((Intercom) null);

        IntercomEditFragment intercomEditFragment = new IntercomEditFragment();
        Intent args = new Intent();
        intercomEditFragment.setIntent(args);
        activity.pushFragment(intercomEditFragment);
    }
}
