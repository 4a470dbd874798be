/*
 * A click handler bound to one protocol entry: on click it asks the device configuration fragment
 * to show previous settings, passing that entry's string form.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.library.app.Protocol;

final class ItemClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;
    final Protocol entry;

    ItemClickListener(DeviceConfigFragment activity, Protocol protocolEntry) {
        this.activity = activity;
        this.entry = protocolEntry;
    }

    @Override
    public final void onClick(View view) {
        activity.showPreviousSettings(entry.toString());
    }
}
