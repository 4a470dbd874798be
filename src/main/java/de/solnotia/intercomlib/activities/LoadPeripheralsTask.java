/*
 * Fetches the intercom's peripherals on a background thread; on an OK status it stores the primary
 * and secondary item lists in owner.deviceList and owner.peripheralsList. On the UI thread,
 * success copies those lists onto the intercom as its peripherals and pending list. The error
 * dialog and the peripheral list screen appear only when errorPending was set. An optional
 * DoneCallback runs last in every outcome and, when present, stands in for the peripheral list
 * screen.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.network.ServerProxy;
import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralResponse;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

final class LoadPeripheralsTask extends AsyncTask<Void, Void, Boolean> {
    private DoneCallback callback;
    private boolean errorPending;
    final DeviceConfigFragment owner;

    LoadPeripheralsTask(DeviceConfigFragment o) {
        owner = o;
    }

    private Boolean loadPeripherals() {
        try {
            PeripheralResponse result = ServerProxy.getInstance().getPeripherals(owner.intercom,
                (Context)owner.context, (String)null);
            // Lists are assigned only on OK, so a non-OK response leaves the previous lists in
            // place and yields false.
            if (result.getStatus() == PeripheralStatus.OK) {
                owner.deviceList = result.getPrimaryItems();
                owner.peripheralsList = result.getSecondaryItems();
            }

            return result.getStatus() == PeripheralStatus.OK;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    public final void setCallback(DoneCallback callback) {
        this.callback = callback;
    }

    public final void enableErrorDialog(boolean enable) {
        errorPending = true;
    }

    @Override
    protected final Boolean doInBackground(Void[] aVoids) {
        return loadPeripherals();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        if (!success) {
            if (errorPending) {
                DialogHelper.dismissDialog();
                String comment = String.format(ResourceStrings.getResourceString(R.string.loadErrorFormat),
                        ResourceStrings.getResourceString(R.string.peripheralsLabel));
                String contactName = ResourceStrings.getResourceString(R.string.errorTitle);
                DialogUtils.showConfirm(owner.context, contactName, comment, null);
                errorPending = false;
            }
        } else {
            owner.intercom.setPeripherals(owner.deviceList);
            owner.intercom.setPendingList(owner.peripheralsList);
            if (errorPending) {
                DialogHelper.dismissDialog();
                errorPending = false;
                // showPeripheralList is skipped when a callback is set, since the callback runs
                // below instead.
                if (callback == null) {
                    owner.showPeripheralList();
                }
            }
        }

        // Runs after either branch, failures included, so the caller is told the load ended
        // whatever its outcome.
        if (callback != null) {
            callback.run();
        }
    }
}
