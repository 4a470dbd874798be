/*
 * Runs on the main thread after processLogin posts it. It stores the credentials back on the
 * fragment and saves the login when saving is enabled or forced, unless the intercom has the supp
 * flag. An intercom with a peripheral gets a DeviceConfigFragment, kept as the fragment's
 * detector, whose peripherals load in a LoadPeripheralsTask with PeripheralPasswordAction as
 * callback. Otherwise forceLogin decides: false shows the login error, and true pushes a
 * DeviceConfigFragment. That fragment gets the Base64-decoded username and the raw password as
 * intent extras.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.os.AsyncTask;

import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;

final class LoginResultRunnable implements Runnable {

    final AdminLoginFragment fragment;
    final String username;
    final String password;
    final Intercom detection;
    final boolean forceLogin;

    LoginResultRunnable(AdminLoginFragment fragment, String username, String password, Intercom detection, boolean forceLogin) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
        this.detection = detection;
        this.forceLogin = forceLogin;
    }

    @Override
    public final void run() {
        fragment.currentUsername = username;
        fragment.currentPassword = password;

        // A null detection never triggers saving.
        if ((fragment.loginSettings.isEnabled() || fragment.forceSave) && detection != null && !detection.hasSuppFlag()) {
            fragment.saveCurrentLogin();
        }
        if ((detection != null) && detection.hasPeripheralOfType()) {
            fragment.detector = new DeviceConfigFragment();
            fragment.detector.setIntercom(detection);
            fragment.detector.container = fragment.container;
            fragment.detector.setContext(fragment.context);
            DeviceConfigFragment frgmt = fragment.detector;
            PeripheralPasswordAction action = new PeripheralPasswordAction(this);
            LoadPeripheralsTask task = new LoadPeripheralsTask(frgmt);
            task.enableErrorDialog(true);
            task.setCallback(action);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // forceLogin is the hasFound value that processLogin captured, so without finished
        // detection the login is reported as failed.
        if (!forceLogin) {
            fragment.showLoginError(new IOException());
        } else {
            Intent intent = new Intent();
            intent.putExtra("user", GeneralUtils.decodeBase64(username));
            intent.putExtra("pass", password);
            DeviceConfigFragment frgmt = new DeviceConfigFragment();
            frgmt.setIntercom(detection);
            frgmt.setIntent(intent);
            fragment.pushFragment(frgmt);
        }
    }
}
