/*
 * Turns on the doorbell setting and opens the user access screen for notifications. When that
 * screen finishes, the schedule is saved.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class DoorbellClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    DoorbellClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onSettingChanged("doorbell", "1");
        // The rule is loaded into the same schedule object that showUserAccess receives next.
        activity.schedule.loadRule("doorbell", "1");

        activity.showUserAccess(activity.schedule,
                "notify", "",
                new DoorbellNotifyCallback(this));
    }
}
