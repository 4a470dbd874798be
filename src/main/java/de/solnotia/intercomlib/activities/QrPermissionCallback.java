/*
 * Starts the QR scan once AdminLoginFragment.onRequestPermissionsResult reports the permission as
 * granted.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.VoidCallback;

final class QrPermissionCallback implements VoidCallback {
    final AdminLoginFragment fragment;

    QrPermissionCallback(AdminLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        fragment.startQrScan();
    }
}
