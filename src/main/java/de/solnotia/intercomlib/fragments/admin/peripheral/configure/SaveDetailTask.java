/*
 * Runs from the confirmation dialog's yes button. In the background it calls the store's
 * deletePeripheralConfig with the fragment's peripheral and config while a progress dialog is
 * shown. On an OK status it dismisses the dialog, clears the leave-confirmation flag and reports
 * through onSettingsSaved; any other status shows an error dialog. Unlike ApplyDetailTask, it does
 * not run the base flush.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.io.IOException;

public final class SaveDetailTask extends AsyncTask {
    final ConfigureDetailPeripheralFragment fragment;

    protected SaveDetailTask(ConfigureDetailPeripheralFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * An IOException becomes UndefinedError, so the failure reaches the error branch of
     * onPostExecute as a status.
     */
    private PeripheralStatus doSave() {
        try {
            return this.fragment.store.deletePeripheralConfig(this.fragment.mainActivity.getIntercom(), this.fragment.context, this.fragment.peripheral, this.fragment.peripheralConfig);
        } catch (IOException e) {
            return PeripheralStatus.UndefinedError;
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return doSave();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (((PeripheralStatus) result) == PeripheralStatus.OK) {
            DialogHelper.dismissDialog();
            this.fragment.setConfirmOnLeave(false);
            this.fragment.callback.onSettingsSaved(this.fragment.peripheral, this.fragment.peripheralConfig);
            return;
        }
        DialogHelper.showDialog(this.fragment.context, ResourceStrings.getResourceString(R.string.error_message));
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(this.fragment.context, ResourceStrings.getResourceString(R.string.progress_message), false);
    }
}
