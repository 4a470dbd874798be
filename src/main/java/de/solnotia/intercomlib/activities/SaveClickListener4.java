/*
 * Click handler for the scan button. It starts a new SaveWlanTask that fetches the network list
 * again, and any exception from creating or starting the task is dropped.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SaveClickListener4 implements View.OnClickListener {

    final WifiSettingsFragment owner;

    SaveClickListener4(final WifiSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View arg0) {
        try {
            new SaveWlanTask(owner).execute(new String[0]);
        } catch (Exception e) {
        }
    }
}
