/*
 * Handles one input channel of the IO controller. It loads the timetable rule for "input" with the
 * channel index as text, then passes that timetable to onRegistered with "notify", an empty string
 * and a null title. The load comes first, so the listener receives the timetable already set to
 * this channel.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.view.View;

import de.solnotia.intercomlib.models.admin.InputChannel;

final class IoControllerNotifyClickListener implements View.OnClickListener {
    final ConfigurePeripheralIODoorControllerFragment fragment;
    final InputChannel setting;

    IoControllerNotifyClickListener(ConfigurePeripheralIODoorControllerFragment fragment, InputChannel setting) {
        this.fragment = fragment;
        this.setting = setting;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.ioController.getTimetable().loadRule("input", String.valueOf(this.setting.getIndex()));
        this.fragment.listener.onRegistered(this.fragment.ioController.getTimetable(), "notify", "", null);
    }
}
