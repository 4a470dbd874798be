/*
 * Handles a tap on one door row. It cancels the adapter's dialog if one was set, reads that door's
 * "token" entry and starts OpenDoorTask on a new thread, which keeps the network request off the
 * UI thread.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;

import java.util.HashMap;

final class DoorClickListener implements View.OnClickListener {

    final DoorListAdapter adapter;
    final int position;

    DoorClickListener(final DoorListAdapter adapter, final int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        if (this.adapter.dialog != null) {
            this.adapter.dialog.cancel();
        }

        final HashMap door = ((HashMap) this.adapter.doors.get(this.position));
        final String token = (String) door.get("token");

        new Thread(new OpenDoorTask(this, token)).start();
    }

}
