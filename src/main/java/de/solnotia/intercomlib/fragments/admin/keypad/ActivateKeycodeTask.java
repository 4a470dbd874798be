/*
 * Saves an edited keypad code off the UI thread and reports the outcome. onPreExecute shows a
 * progress dialog, notes whether the old code is in use and copies the form into a fresh Keycode.
 * doInBackground sends the old and new codes to the store, saves the settings and drops the old
 * code's doorbell rule. onPostExecute refreshes the owner on success or shows an error message.
 * The owner fragment's fields are read and written in all three steps, so the task must run while
 * that fragment is alive.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.dialogs.DialogHelper;

import java.io.IOException;

final class ActivateKeycodeTask extends AsyncTask
{

    private ActivateKeycodeTask(final KeypadEditFragment owner)
    {
        this.owner = owner;
    }

    ActivateKeycodeTask(final KeypadEditFragment owner, final byte marker)
    {
        this(owner);
    }

    private ResultCode activate()
    {
        try
        {
            // The update compares the still unchanged editedKeycode with the form snapshot, so
            // editedKeycode must not be reset before this call.
            ResultCode newrc = owner.store.updateKeycode(
                owner.mainActivity.getIntercom(), owner.getActivity(),
                owner.editedKeycode, pendingKeycode);
            if(newrc == ResultCode.OK)
            {
                // A failed local save turns a successful remote update into DEVICE_ERROR, which
                // also skips the rule cleanup below.
                if(!owner.settings.saveAll())
                {
                    newrc = ResultCode.DEVICE_ERROR;
                }
                if(newrc == ResultCode.OK
                    && !owner.editedKeycode.equals(pendingKeycode))
                {
                    owner.settings.deleteRule("doorbell",
                        owner.editedKeycode.getCode());
                }
            }
            return newrc;
        }
        catch(final IOException ignore)
        {
            return ResultCode.DEVICE_ERROR;
        }
    }

    @Override protected final Object doInBackground(final Object[] params)
    {
        return activate();
    }

    @Override protected final void onPostExecute(final Object result)
    {
        final ResultCode newrc = (ResultCode)result;
        if(newrc == ResultCode.OK)
        {
            DialogHelper.dismissDialog();
            owner.populateKeycode(owner.keycode);
            owner.mainActivity.onKeycodeChanged(null, null);
            // replaceExisting was computed before the update, so onDataChanged fires only if the
            // old code was in use and isCodeAvailable now returns false for it.
            if(replaceExisting
                && !KeypadEditFragment
                .isCodeAvailable(owner, owner.keycode, owner.editedKeycode))
            {
                owner.mainActivity.onDataChanged();
            }
            // Resetting the baseline to the saved code makes the next save compare against it.
            owner.editedKeycode = new Keycode(owner.keycode.getCode());
            owner.setConfirmOnLeave(false);
            owner.superFlushPending();
        }
        else if(newrc == ResultCode.CODE_NOT_UNIQUE)
        {
            DialogHelper.showDialog(owner.getActivity(),
                ResourceStrings.getResourceString(R.string.keycode_not_unique));
        }
        else
        {
            DialogHelper.showDialog(owner.getActivity(),
                ResourceStrings.getResourceString(R.string.keycode_save_failed));
        }
    }

    @Override protected final void onPreExecute()
    {
        DialogHelper.showProgressDialog(owner.getActivity(),
            ResourceStrings.getResourceString(R.string.keycode_saving), false);
        // Taken before the update, while editedKeycode still holds the old code.
        replaceExisting = KeypadEditFragment.isKeycodeInUse(owner.editedKeycode,
            owner.deviceList, owner.keycodeList, owner.settings);
        pendingKeycode = new Keycode();
        owner.populateKeycode(pendingKeycode);
    }

    final KeypadEditFragment owner;
    private boolean replaceExisting;
    private Keycode pendingKeycode;
}
