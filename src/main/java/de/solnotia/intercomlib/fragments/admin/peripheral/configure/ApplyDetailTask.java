/*
 * Sends the fragment's edited peripheral config to the store in the background while a progress
 * dialog is shown. On an OK status it dismisses the dialog, clears the leave-confirmation flag,
 * reports through onSettingsApplied and then runs the base-class flush. Any other status shows an
 * error dialog instead. The task is started by the fragment's flushPending.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.io.IOException;

public final class ApplyDetailTask extends AsyncTask {
    final ConfigureDetailPeripheralFragment fragment;

    protected ApplyDetailTask(ConfigureDetailPeripheralFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * An IOException is turned into UndefinedError, so a network failure still reaches
     * onPostExecute as a status and ends in the error dialog.
     */
    private PeripheralStatus doApply() {
        try {
            return this.fragment.store.configurePeripheral(this.fragment.mainActivity.getIntercom(), this.fragment.context, this.fragment.peripheral, this.fragment.peripheralConfig);
        } catch (IOException e) {
            return PeripheralStatus.UndefinedError;
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return doApply();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (((PeripheralStatus) result) == PeripheralStatus.OK) {
            DialogHelper.dismissDialog();
            this.fragment.setConfirmOnLeave(false);
            this.fragment.callback.onSettingsApplied(this.fragment.peripheral, this.fragment.peripheralConfig);
            // Goes through superFlushPending because calling fragment.flushPending here would only
            // start another ApplyDetailTask.
            this.fragment.superFlushPending();
            return;
        }
        DialogHelper.showDialog(this.fragment.context, ResourceStrings.getResourceString(R.string.error_message));
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(this.fragment.context, ResourceStrings.getResourceString(R.string.progress_message), false);
    }
}
