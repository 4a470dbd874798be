/*
 * Add-peripheral hook. onConfirm starts the QR scan only when requestPermission for the camera,
 * with request code 1651, returns true; otherwise it does nothing here. A ready peripheral opens
 * its detail with the flag true, then a long toast reports the addition.
 */
package de.solnotia.intercomlib.activities;

import android.Manifest;
import android.widget.Toast;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.admin.peripheral.add.PeripheralAddCallback;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

final class PeripheralSelectionCallback implements PeripheralAddCallback {
    final DeviceConfigFragment owner;

    PeripheralSelectionCallback(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onConfirm() {
        if (IntercomUtils.requestPermission(owner.getActivity(), Manifest.permission.CAMERA, 1651)) {
            owner.startQrScan();
        }
    }

    @Override
    public final void onPeripheralReady(Peripheral peripheral) {
        owner.showPeripheralDetail(peripheral, true);
        Toast.makeText(owner.context, owner.getString(R.string.peripheralAddedMessage), Toast.LENGTH_LONG).show();
    }
}
