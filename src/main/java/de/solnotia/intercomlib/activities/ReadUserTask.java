/*
 * Reloads the intercom's user data from the server in the background and keeps its mock-up mode
 * and static address across the reload. It stores the result in the registry and, when needed,
 * sends the doorbell setting to the device. A ReadUserResult carries the outcome to onPostExecute.
 * There, a successful read clears an active demo, the DialogHelper dialog is dismissed, and
 * success and error go to the fragment's onTaskCompleted2. RefreshUserTask creates and starts this
 * task.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.exceptions.InvalidStateException;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.dialogs.DialogHelper;

final class ReadUserTask extends AsyncTask {
    final IntercomEditFragment activity;
    /**
     * Wanted doorbell state, read from the notify switch by RefreshUserTask before this task
     * starts.
     */
    private boolean doorbellEnabled;

    public ReadUserTask(IntercomEditFragment activity, boolean doorbellEnabled) {
        this.activity = activity;
        this.doorbellEnabled = doorbellEnabled;
    }

    private ReadUserResult loadUserData() {
        long startTime = System.currentTimeMillis();
        // Mock-up mode and static address are captured before refreshUser replaces
        // activity.intercom, then copied onto the new object.
        boolean mockUpMode = false;
        
        if (activity.intercom != null) {
            mockUpMode = activity.intercom.isMockUpMode();
        }

        try {
            String staticIp = null;
            if (activity.intercom != null) {
                staticIp = activity.intercom.getStaticAddress();
            }

            // activity.intercom is replaced with the object from the server; a null result makes
            // the task report failure.
            activity.intercom = ServerProxy.getInstance().refreshUser(
                    activity.context,
                    activity.intercom.getUser(),
                    activity.intercom.getPassword(),
                    activity.intercom.isHttpsSupported()
            );

            if (activity.intercom != null) {
                activity.intercom.setMockUpMode(mockUpMode);
                activity.intercom.setStaticAddress(staticIp);
                IntercomRegistry.getInstance().addIntercom(activity.getAppContext(), activity.intercom);
                
                // The doorbell event is sent only when a notify switch exists, the intercom is
                // reachable, and the wanted state differs from isConnectable(). For example, a
                // switch that is on while connectable is false sends enable true.
                if (activity.notifySwitch != null && activity.intercom.isReachable()) {
                    if (doorbellEnabled != activity.intercom.isConnectable()) {
                        boolean enableResult = ServerProxy.getInstance().enableTimetableEvent(
                                activity.context,
                                activity.intercom,
                                "doorbell",
                                activity.intercom.getDoorbellValue(),
                                null,
                                null,
                                doorbellEnabled
                        );
                        
                        // A false return becomes an IOException, so the generic catch logs it and
                        // reports failure, and setConnectable is skipped.
                        if (!enableResult) {
                            throw new IOException();
                        }
                        activity.intercom.setConnectable(doorbellEnabled);
                    }
                }
            }

            return new ReadUserResult(this, activity.intercom != null, null);
        } catch (InvalidAddressException e) {
            return new ReadUserResult(this, false, e);
        } catch (InvalidStateException e) {
            return new ReadUserResult(this, false, e);
        } catch (Exception e) {
            Log.w("Settings2View", "Error reading the user data from server: " + e.getMessage());
            new StringBuilder("ReadUserTask time: ").append(System.currentTimeMillis() - startTime);
            e.printStackTrace();
            return new ReadUserResult(this, false, e);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadUserData();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ReadUserResult readResult = (ReadUserResult) result;

        // Demo clearing comes before the cancellation check, so a successful read clears the demo
        // even for a cancelled task.
        if (readResult.success && DemoController.getInstance().isDemoActive()) {
            DemoController.getInstance().clearDemo(activity.context, true);
        }

        if (isCancelled()) {
            String logTag = IntercomEditFragment.TAG8;
            return;
        }

        // The DialogHelper dialog is dismissed only on this path, after the cancellation check.
        DialogHelper.dismissDialog();
        activity.onTaskCompleted2(readResult.success, readResult.error);
    }
}
