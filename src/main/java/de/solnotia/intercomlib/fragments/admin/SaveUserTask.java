/*
 * Sends the fragment's draft to store.saveSipSettings off the UI thread, between a progress dialog
 * shown in onPreExecute and dismissed in onPostExecute. A null reply, which is also what an
 * IOException becomes, leaves draft and original unchanged and shows the save failure message.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.admin.AdminSettings;
import de.solnotia.intercomlib.dialogs.DialogHelper;

import java.io.IOException;

final class SaveUserTask extends AsyncTask<Void, Void, AdminSettings> {
    final AdminEditFragment fragment;

    SaveUserTask(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    private AdminSettings saveUser() {
        try {
            return this.fragment.store.saveSipSettings(this.fragment.mainActivity.getIntercom(), this.fragment.getActivity(), this.fragment.draft);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected final AdminSettings doInBackground(Void[] params) {
        return this.saveUser();
    }

    @Override
    protected final void onPostExecute(AdminSettings settings) {
        DialogHelper.dismissDialog();
        if (settings != null) {
            // Draft and original become two separate copies of the reply, so later edits to the
            // draft do not alter the object handed to the listener.
            this.fragment.draft = new AdminSettings(settings);
            this.fragment.original = new AdminSettings(this.fragment.draft);
            // The listener must have been set through setListener. The dirty flag is cleared
            // before the base flushPending runs, so that step sees a clean screen.
            this.fragment.listener.onUserUpdated(this.fragment.original);
            this.fragment.setConfirmOnLeave(false);
            this.fragment.superFlushPending();
        } else {
            DialogHelper.showDialog(this.fragment.context, ResourceStrings.getResourceString(R.string.save_failed));
        }

    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(this.fragment.context, ResourceStrings.getResourceString(R.string.saving), false);
    }
}
