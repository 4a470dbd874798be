/*
 * One of the two background tasks that StartTasksRunnable starts side by side. It reads the
 * device's user list with the given credentials and checks the first entry against the active
 * brand. On success it marks the login part finished and calls the owner's processLogin. An
 * InvalidAddressException from the read sets authFailed, which leads to the update dialog and a
 * reload of the saved logins. Every other failure is passed to showLoginError from the background
 * thread and ends the task with FALSE.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.exceptions.InvalidParameterMessageException;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.logging.Log2;

import java.io.IOException;
import java.util.List;

final class FetchUsersTask extends AsyncTask<Object, Void, Boolean> {
    final AdminLoginFragment owner;
    private ScanState state = ScanState.INPUT;
    private String address;
    private String username;
    private boolean remember;
    /**
     * Set only when readUsers throws InvalidAddressException; onPostExecute uses it to tell that
     * case apart from failures that were already reported.
     */
    private boolean authFailed;

    public FetchUsersTask(AdminLoginFragment adminLoginFragment, String address, String username, boolean z) {
        this.owner = adminLoginFragment;
        this.address = address;
        this.username = username;
        this.remember = z;
    }

    /**
     * Returns TRUE only when at least one user was read and, unless that first user isTypeThree,
     * it passes the check for the active brand.
     */
    private Boolean fetchUsers() {
        try {
            long start = System.currentTimeMillis();
            this.state = ScanState.LOADING;
            List<Intercom> users;
            try {
                users = AdminLoginFragment.dataStore.readUsers(this.owner.context, GeneralUtils.decodeBase64(this.address), this.username, this.remember);
                new StringBuilder("Got users: ").append(users);
            } catch (InvalidAddressException e2) {
                // Returning here skips the outer catch, so no login error is shown for this case;
                // the update dialog comes later, in onPostExecute.
                this.authFailed = true;
                return Boolean.FALSE;
            }
            String string;
            // An empty list becomes an IOException so that it takes the same error path as a
            // failed read.
            if (users.size() == 0) {
                throw new IOException("No users read");
            }
            Intercom intercom = (Intercom) users.get(0);
            // The brand tests are tried in order and only the first matching brand applies; when
            // no brand matches, nothing is checked. For example, under the reseller brand a device
            // without supportsModeTwo fails with the deviceNotSupportedModeTwo text.
            if (!intercom.isTypeThree()) {
                if (IntercomUtils.isPartnerBrandNow()) {
                    if (!intercom.supportsModeOne()) {
                        string = this.owner.getResources().getString(R.string.deviceNotSupportedModeOne);
                        throw new InvalidParameterMessageException(string);
                    }
                } else if (IntercomUtils.isResellerBrandNow()) {
                    if (!intercom.supportsModeTwo()) {
                        string = this.owner.getResources().getString(R.string.deviceNotSupportedModeTwo);
                        throw new InvalidParameterMessageException(string);
                    }
                } else if (IntercomUtils.isPrimaryBrandNow()) {
                    // The primary brand also accepts a device that lacks mode five but reports a
                    // peripheral.
                    if (!(intercom.supportsModeFive() || intercom.hasPeripheralOfType())) {
                        string = this.owner.getResources().getString(R.string.deviceNotSupportedModeFive);
                        throw new InvalidParameterMessageException(string);
                    }
                } else if (IntercomUtils.isIndoorStationBrandNow()) {
                    if (!intercom.isIndoorStation()) {
                        string = this.owner.getResources().getString(R.string.deviceNotSupportedIndoorStation);
                        throw new InvalidParameterMessageException(string);
                    }
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            AdminLoginFragment.getLogTag();
            new StringBuilder("TIMEPROFILING: ").append(Log2.getCallerName()).append(":").append(currentTimeMillis - start);
        } catch (Exception e) {
            // This catch takes the brand mismatches, the empty-list IOException and any read
            // error.
            owner.showLoginError(e);
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public final boolean getAuthFailed() {
        return this.authFailed;
    }

    @Override
    protected final Boolean doInBackground(Object[] params) {
        return fetchUsers();
    }

    @Override
    protected final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        // A FALSE result without authFailed needs nothing more here, because fetchUsers has
        // already shown the error.
        if (bool.booleanValue()) {
            // The finished flag is set before processLogin runs; SaveCredentialsTask keeps the
            // same order with setDetectFinished.
            this.owner.setLoginFinished(true);
            this.owner.processLogin(this.address, this.username);
        } else if (!bool && this.authFailed) {
            IntercomUtils.showUpdateDialog(this.owner.context);
            this.owner.loadSavedLogins();
        }
    }
}
