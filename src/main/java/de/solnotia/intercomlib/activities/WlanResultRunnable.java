/*
 * Final step of a successful WLAN scan, run on the owner's main handler. It stores the credentials
 * on the owner and packs the WLAN list, credentials and device flags into an Intent. It then opens
 * WifiSettingsFragment with that Intent.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.AppSettings;
import de.solnotia.intercomlib.models.Intercom;

import org.json.JSONObject;

final class WlanResultRunnable implements Runnable {
    final WlanScanThread scanner;
    final JSONObject wlanList;
    final boolean https;
    final Intercom peripheral;

    WlanResultRunnable(WlanScanThread wlanScanThread, JSONObject jSONObject, boolean z, Intercom intercom) {
        this.scanner = wlanScanThread;
        this.wlanList = jSONObject;
        this.https = z;
        this.peripheral = intercom;
    }

    @Override
    public final void run() {
        // The owner receives ssid as stored, while the adminuser extra carries it after
        // decodeBase64.
        this.scanner.owner.currentUsername = this.scanner.ssid;
        this.scanner.owner.currentPassword = this.scanner.password;
        Intent intent = new Intent();
        // Any reader of this intent has to use these same key strings.
        intent.putExtra("wlanlist", this.wlanList.toString());
        intent.putExtra("adminuser", GeneralUtils.decodeBase64(this.scanner.ssid));
        intent.putExtra("adminpass", this.scanner.password);
        intent.putExtra("remAdmLgn", this.scanner.rememberLogin);
        intent.putExtra("https-supported", this.https);
        intent.putExtra("has-speaker", this.peripheral.isNfrFalse());
        this.scanner.state = ScanState.INPUT;
        // applyLoginState(false) runs only when AppSettings is enabled and the device lacks
        // hasSuppFlag.
        if (AppSettings.getInstance().isEnabled() && !this.peripheral.hasSuppFlag()) {
            this.scanner.owner.applyLoginState(false);
        }
        WifiSettingsFragment wifiSettingsFragment = new WifiSettingsFragment();
        wifiSettingsFragment.setIntent(intent);
        DialogHelper.dismissDialog();
        this.scanner.owner.pushFragment(wifiSettingsFragment);
    }
}
