/*
 * Result callback of the authentication dialog before a relay command: cancelling closes the
 * dialog, success sends the command for the stored peripheral, relay and x/y values.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.dialogs.AuthDialogFragment;
import de.solnotia.intercomlib.dialogs.ResultCallback;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

final class PeripheralActionCallback implements ResultCallback {
    final IntercomLiveFragment owner;
    final AuthDialogFragment dialog;
    final Peripheral peripheral;
    final Relay relay;
    /**
     * x and y are passed unchanged to sendRelayCommand.
     */
    final int x;
    final int y;

    PeripheralActionCallback(IntercomLiveFragment frag, AuthDialogFragment dialogFragment, Peripheral pPeripheral, Relay relayItem,
                             int x, int y) {
        this.owner = frag;
        this.dialog = dialogFragment;
        this.peripheral = pPeripheral;
        this.relay = relayItem;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onCancel() {
        // Only cancel dismisses the dialog here; onSuccess leaves closing it to other code.
        this.dialog.dismiss();
    }

    @Override
    public void onSuccess() {
        owner.sendRelayCommand(peripheral, relay, x, y);
    }
}
