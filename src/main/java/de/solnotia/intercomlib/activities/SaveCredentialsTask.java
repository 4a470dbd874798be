/*
 * One of the two background tasks that StartTasksRunnable starts side by side. It has the data
 * store load the device parameters for the decoded address and the username. On success it marks
 * detection finished and calls the owner's processLogin.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.logging.Log2;

import java.io.IOException;

final class SaveCredentialsTask extends AsyncTask<Object, Void, Boolean> {
    final AdminLoginFragment owner;
    private ScanState state = ScanState.INPUT;
    private String address;
    private String username;
    /**
     * Passed straight to loadParams; StartTasksRunnable fills it with CheckLoginTask's HTTPS
     * result.
     */
    private boolean remember;

    public SaveCredentialsTask(AdminLoginFragment adminLoginFragment, String address, String username, boolean z) {
        this.owner = adminLoginFragment;
        this.address = address;
        this.username = username;
        this.remember = z;
    }

    @Override
    protected final Boolean doInBackground(Object[] params) {
        long start = System.currentTimeMillis();
        try {
            AdminLoginFragment.dataStore.loadParams(owner.context, GeneralUtils.decodeBase64(address), username, remember);
        } catch (IOException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        long end = System.currentTimeMillis();
        AdminLoginFragment.getLogTag();
        new StringBuilder("TIMEPROFILING: ").append(Log2.getCallerName()).append(end - start).append("ms");
        return Boolean.TRUE;
    }

    @Override
    protected final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        if (bool.booleanValue()) {
            this.owner.setDetectFinished(true);
            this.owner.processLogin(this.address, this.username);
        }
    }
}
