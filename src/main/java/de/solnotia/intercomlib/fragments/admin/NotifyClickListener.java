/*
 * Click handler that asks the fragment's page listener to save a notification for the schedule
 * with the string "notify", an empty second value and no title.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class NotifyClickListener implements View.OnClickListener {

    final DeviceSettingsFragment owner;

    NotifyClickListener(DeviceSettingsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onClick(View v) {
        owner.pageListener.saveNotification(owner.schedule, "notify", "", null);
    }
}
