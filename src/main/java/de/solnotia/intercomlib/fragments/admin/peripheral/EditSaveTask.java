/*
 * Deletes the peripheral through the fragment's store in the background and, on success, tells the
 * fragment's listener. It follows the same steps as BaseSaveTask: progress dialog, then
 * deletePeripheral and refreshPushRegistrations on the worker thread, then a status check on the
 * UI thread.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.io.IOException;

/**
 * AsyncTask deleting the peripheral
 */
public final class EditSaveTask extends AsyncTask<Void, Void, PeripheralStatus>
{
    /** Fragment of parent peripheral */
    final PeripheralEditFragment fragment;

    /**
     * Constructor
     * @param fragment            Fragment of parent peripheral
     */
    protected EditSaveTask(PeripheralEditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute()
    {
        DialogHelper.showProgressDialog(fragment.getActivity(), ResourceStrings.getResourceString(R.string.progress_message), false);
    }

    @Override
    protected PeripheralStatus doInBackground(Void... params)
    {
        try
        {
            final PeripheralStatus status = fragment.store.deletePeripheral(fragment.mainActivity.getIntercom(), fragment.getActivity(), fragment.peripheral);
            // Runs with the status from the deletion, after ConfirmDeleteListener has set
            // pushRegistrationEnabled.
            fragment.refreshPushRegistrations(status);
            return status;
        } catch (IOException e)
        {
            // An IOException is reported as UndefinedError and ends in the errorPeripheral dialog.
            return PeripheralStatus.UndefinedError;
        }
    }

    @Override
    protected void onPostExecute(PeripheralStatus status)
    {
        // PeripheralNotReachable counts as success here, so a device that cannot be reached is
        // still reported as deleted and the leave confirmation is cleared.
        if (status == PeripheralStatus.OK || status == PeripheralStatus.PeripheralNotReachable)
        {
            DialogHelper.dismissDialog();
            fragment.setConfirmOnLeave(false);
            fragment.listener.onPeripheralDeleted(fragment.peripheral);
        }
        else
        {
            DialogHelper.showDialog(fragment.getActivity(), ResourceStrings.getResourceString(R.string.errorPeripheral));
        }
    }
}
