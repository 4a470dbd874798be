/*
 * Completion step after a login result. It warns when the detected device has no usable IP
 * address. It then opens the detail view of the first detected peripheral, and fills in the login
 * username first when that peripheral takes a user and password.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

import java.util.List;

final class PeripheralPasswordAction implements DoneCallback {
    final LoginResultRunnable owner;

    PeripheralPasswordAction(LoginResultRunnable loginResultRunnable) {
        this.owner = loginResultRunnable;
    }

    @Override
    public final void run() {
        // An address that is null or at most one character long counts as missing. The alert does
        // not stop the steps below.
        if (this.owner.detection.getIpAddress() == null || this.owner.detection.getIpAddress().length() <= 1) {
            AlertDialog create = new AlertDialog.Builder(this.owner.fragment.context).setPositiveButton(R.string.ok, null).create();
            create.setMessage(ResourceStrings.getResourceString(R.string.ipAddressMissing));
            create.show();
        }
        List peripherals = this.owner.fragment.detector.getDeviceList();
        // Nothing is opened when the detector lists no devices, and only the first device is used.
        if (peripherals != null && peripherals.size() > 0) {
            Peripheral peripheral = (Peripheral) peripherals.get(0);
            if (peripheral instanceof PeripheralUserPwd) {
                PeripheralUserPwd userPwd = (PeripheralUserPwd) peripheral;
                userPwd.setUser(this.owner.username);
                peripheral = userPwd;
            }
            this.owner.fragment.detector.showPeripheralDetail(peripheral, false);
        }
    }
}
