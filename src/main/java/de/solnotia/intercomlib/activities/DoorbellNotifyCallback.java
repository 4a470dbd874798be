/*
 * Saves the fragment's whole schedule when the notification screen reports it is done.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.FragmentCallback;

final class DoorbellNotifyCallback implements FragmentCallback {
    final DoorbellClickListener parent;

    DoorbellNotifyCallback(DoorbellClickListener doorbellClickListener) {
        parent = doorbellClickListener;
    }

    @Override
    public final void onDone() {
        // Reads the schedule field at call time, so a schedule reassigned since the click is the
        // one saved.
        parent.activity.schedule.saveAll();
    }
}
