package de.solnotia.intercomlib.activities;

import android.view.View;

final class DoorbellClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;

    DoorbellClickListener(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.setSetting("doorbell", "1");
        activity.store.loadRule("doorbell", "1");

        activity.sendAction(activity.store,
                "notify", "",
                new DoorbellNotifyCallback(this));
    }
}
