/*
 * Callback whose execute starts the fragment's QR scan, the same call PeripheralSelectionCallback
 * makes when requestPermission returns true.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.VoidCallback;

final class CameraPermissionCallback implements VoidCallback {
    final DeviceConfigFragment owner;

    CameraPermissionCallback(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void execute() {
        owner.startQrScan();
    }
}
