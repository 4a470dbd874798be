/*
 * Background login for WLAN setup. In WIFI mode it first polls the camera detector for the
 * device's address. It then asks whether HTTPS is supported, reads the device user and then its
 * WLAN list. Finally it posts WlanResultRunnable, ScanFailureRunnable or ScanErrorRunnable to the
 * owner's main handler, and each of those sets state back to INPUT.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.models.AppSettings;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;

import org.json.JSONObject;

final class WlanScanThread extends Thread {
    final AdminLoginFragment owner;
    ScanState state = ScanState.INPUT;
    String ssid;
    String password;
    boolean rememberLogin;

    public WlanScanThread(AdminLoginFragment adminLoginFragment, String username, String password, boolean rememberLogin) {
        this.owner = adminLoginFragment;
        this.ssid = username;
        this.password = password;
        this.rememberLogin = rememberLogin;
        // Host and token go into the shared AppSettings as soon as the thread is constructed,
        // before run starts.
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.setHost(username);
        appSettings.setToken(password);
    }

    @Override
    public final void run() {
        try {
            long waited;
            this.state = ScanState.LOADING;
            if (this.owner.loginType == ConnectionType.WIFI) {
                // Detection is stopped and then restarted before the polling below begins.
                CameraDetector.getInstance().stopDetection();
                CameraDetector.getInstance().startDetection(this.owner.context);
                boolean found = false;
                waited = 0;
                // Poll the detector for the device's address for about ten seconds
                while (!found) {
                    // Each pass tries to resolve the value derived from ssid, and a null encoded
                    // value ends the wait at once. The time limit is checked after each attempt,
                    // so attempts happen at waited = 0, 500, … 10500 ms: 22 attempts with 21
                    // sleeps of 500 ms, unless the address is found sooner. The reads below run
                    // even when nothing was found.
                    String encodeMac = MacAddress.encodeMac(MacAddress.toPrefix(this.ssid));
                    if (encodeMac == null) {
                        break;
                    }
                    found = CameraDetector.getInstance().resolveAddress(encodeMac, this.owner.context, false) != null;
                    if (waited > 10000) {
                        break;
                    }
                    waited += 500;
                    Thread.sleep(500);
                }
            }
            boolean httpsSupported = AdminLoginFragment.dataStore.supportsHttps(owner.context, this.ssid);
            Intercom intercom = AdminLoginFragment.dataStore.readUser(this.owner.context, GeneralUtils.decodeBase64(this.ssid), this.password, false, httpsSupported, true);
            // A device that is not visible ends the thread with ScanFailureRunnable, and the WLAN
            // list is never read.
            if (!intercom.isVisible()) {
                this.owner.mainHandler.post(new ScanFailureRunnable(this));
                return;
            }
            JSONObject wlanList = AdminLoginFragment.dataStore.getWlanList(this.owner.context, GeneralUtils.decodeBase64(this.ssid), this.password, httpsSupported);
            // A missing or empty WLAN list becomes an IOException, so ScanErrorRunnable reports it
            // like any other read error.
            if (wlanList == null || wlanList.length() == 0) {
                throw new IOException("No WLAN was read");
            }
            this.owner.mainHandler.post(new WlanResultRunnable(this, wlanList, httpsSupported, intercom));
        } catch (Exception e) {
            this.owner.mainHandler.post(new ScanErrorRunnable(this, e));
        }
    }
}
