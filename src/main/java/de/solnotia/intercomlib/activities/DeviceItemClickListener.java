/*
 * Click handler for the relay list dialog in the live fragment, mapping a list position to one of
 * four actions: a header relay, an item handed to SmartlockManager, a warning for an unavailable
 * item, or a normal relay. Each action except the warning dismisses the parent dialog.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final IntercomLiveFragment owner;
    /**
     * Number of header rows at the top of the list; positions below this are header relays.
     */
    final int headerCount;
    final List contacts;
    final View view;
    /**
     * Relay ids indexed by list position; its size also marks where items for the listener begin.
     */
    final List ids;
    final AlertDialog dialog;
    /**
     * Booleans indexed by list position; true means the item is unavailable.
     */
    final List flags;
    /**
     * Peripherals and relays below are indexed by position minus headerCount.
     */
    final List peripherals;
    final List devices;
    final SmartlockManager listener;


    DeviceItemClickListener(IntercomLiveFragment frag, int inputHeaderCount, List mainList, final View inputView, List inputIds, AlertDialog aDialog,
                            List pAdapters, List pList, List deviceConfigs, SmartlockManager relayListener) {
        this.owner = frag;
        this.headerCount = inputHeaderCount;
        this.contacts = mainList;
        this.view = inputView;
        this.ids = inputIds;
        this.dialog = aDialog;
        this.flags = pAdapters;
        this.peripherals = pList;
        this.devices = deviceConfigs;
        this.listener = relayListener;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long l) {
        // Determine if it's a header item or a dedicated one
        if (pos < this.headerCount) {
            final Relay r = pos < this.contacts.size() ? (Relay) this.contacts.get(pos) : null;
            owner.openRelay(this.view, (Integer) this.ids.get(pos), null, r);
            // Dismiss parent dialog
            try {
                // Dismiss failures, for example when the dialog is no longer attached, are
                // ignored.
                this.dialog.dismiss();
            } catch (Exception ignored) {
            }
        } else {
            if (pos >= this.ids.size()) {
                // Items past the id list go to the listener
                this.listener.onItemClick(pos, this.ids.size());
                try {
                    this.dialog.dismiss();
                } catch (Exception ignored) {
                }
            } else if ((Boolean) this.flags.get(pos)) {
                // Show a warning dialog
                final AlertDialog dialog = new AlertDialog.Builder(owner.context)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                dialog.setMessage(owner.getString(R.string.item_not_available));
                dialog.show();
            } else {
                // Normal relay action
                final int relay = pos - this.headerCount;
                owner.openRelay(this.view, pos + 1, (Peripheral) this.peripherals.get(relay), (Relay) this.devices.get(relay));
                try {
                    this.dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
