/*
 * Saves a peripheral's settings off the UI thread and reports the result back to its
 * PeripheralBaseFragment. A progress dialog goes up first, performSave and
 * refreshPushRegistrations run on the worker thread, and onPostExecute maps the returned status
 * either to a success path or to an error dialog.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.io.IOException;

/**
 * AsyncTask saving peripheral settings
 */
public final class BaseSaveTask extends AsyncTask<Void, Void, PeripheralStatus>
{
    /** Fragment holding the peripheral to save */
    final PeripheralBaseFragment fragment;

    /**
     * Constructor
     * @param fragment            Fragment holding the peripheral to save
     */
    protected BaseSaveTask(PeripheralBaseFragment fragment)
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
            // performSave must finish before refreshPushRegistrations, which receives its status
            // whatever that is, not only OK.
            final PeripheralStatus status = fragment.performSave();
            fragment.refreshPushRegistrations(status);
            return status;
        } catch (IOException e)
        {
            // An IOException from either call becomes UndefinedError, which onPostExecute shows
            // with the generic errorPeripheral message.
            return PeripheralStatus.UndefinedError;
        }
    }

    @Override
    protected void onPostExecute(PeripheralStatus status)
    {
        // onResult sees every status, errors included, before the branches below run.
        fragment.onResult(status);

        if (status == PeripheralStatus.OK)
        {
            DialogHelper.dismissDialog();
            // Only on OK is the leave confirmation cleared and the listener told, so a failed save
            // keeps the unsaved-change guard in place.
            fragment.setConfirmOnLeave(false);
            fragment.listener.onPeripheralSaved(fragment.peripheral);
        }
        else if (status == PeripheralStatus.AlreadyConnectedError)
        {
            DialogHelper.showDialog(fragment.getActivity(), ResourceStrings.getResourceString(R.string.errorAlreadyConnected));
        }
        else if (status == PeripheralStatus.RelaysBusy)
        {
            DialogHelper.showDialog(fragment.getActivity(), ResourceStrings.getResourceString(R.string.errorRelaysBusy));
        }
        else
        {
            DialogHelper.showDialog(fragment.getActivity(), ResourceStrings.getResourceString(R.string.errorPeripheral));
        }
    }
}
