/*
 * On a tap, asks IntercomUtils.requestPermission for the camera permission with request code 1651,
 * and starts the owner's QR scan only when that call returns true.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class CameraPermissionClickListener implements View.OnClickListener {
    final AdminLoginFragment owner;

    CameraPermissionClickListener(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        if (IntercomUtils.requestPermission(this.owner.getActivity(), "android.permission.CAMERA", 1651)) {
            this.owner.startQrScan();
        }
    }
}
