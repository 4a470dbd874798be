/*
 * Passes the chime's timetable to the listener's onRegistered with "notify", an empty string and
 * the notify title, in that order.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.view.View;

import de.solnotia.intercomlib.R;

final class DoorChimeNotifyClickListener implements View.OnClickListener {
    final ConfigurePeripheralDoorChimeFragment fragment;

    DoorChimeNotifyClickListener(ConfigurePeripheralDoorChimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.listener.onRegistered(this.fragment.doorChime.getTimetable(), "notify", "", this.fragment.getString(R.string.notify_title));
    }
}
