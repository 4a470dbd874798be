/*
 * Click handler for one peripheral row that opens the push options dialog for that peripheral.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

final class PeripheralClickListener implements View.OnClickListener {

    final IntercomEditFragment fragment;
    final Peripheral peripheral;
    final String userName;

    PeripheralClickListener(IntercomEditFragment fragment, Peripheral peripheral, String userName) {
        this.fragment = fragment;
        this.peripheral = peripheral;
        this.userName = userName;
    }

    @Override
    public final void onClick(View v) {
        // The peripheral is stored on the fragment before the dialog opens, so the fragment holds
        // which one the dialog is about; its push flag and label prefill the dialog.
        fragment.selectedPeripheral = peripheral;
        fragment.showPushOptionsDialog(ActionType2.PERIPHERAL, userName, peripheral.isRegisteredPush(), peripheral.getDisplayLabel());
    }
}
