/*
 * Click handler holding an intercom and a keycode list. A click loads keycodes and then runs a
 * ConnectStep, which reads these fields to open the matching user editor.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.models.Intercom;

import java.util.List;

final class SaveDeviceClickListener implements View.OnClickListener {
    final DeviceConfigFragment owner;
    final Intercom model;
    final List items;

    SaveDeviceClickListener(DeviceConfigFragment o, Intercom intercom, List keycodes) {
        owner = o;
        model = intercom;
        items = keycodes;
    }

    @Override
    public final void onClick(View button) {
        owner.loadKeycodes(new ConnectStep(this), null);
    }
}
