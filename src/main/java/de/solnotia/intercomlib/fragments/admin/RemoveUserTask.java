/*
 * Runs store.requestCloudRecordingDemo with the intercom and context off the UI thread, behind a
 * progress dialog shown in onPreExecute. An IOException becomes false. On true, onPostExecute
 * dismisses the dialog and calls mainActivity.onDataChanged; on false, it shows the removal
 * failure message instead.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.dialogs.DialogHelper;

import java.io.IOException;

final class RemoveUserTask extends AsyncTask<Void, Void, Boolean> {
    final CloudRecordingFragment fragment;

    RemoveUserTask(CloudRecordingFragment fragment) {
        this.fragment = fragment;
    }

    private Boolean removeUser() {
        try {
            return this.fragment.store.requestCloudRecordingDemo(this.fragment.mainActivity.getIntercom(), this.fragment.context);
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return this.removeUser();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        if (success.booleanValue()) {
            DialogHelper.dismissDialog();
            this.fragment.mainActivity.onDataChanged();
        } else {
            DialogHelper.showDialog(this.fragment.getActivity(), ResourceStrings.getResourceString(R.string.remove_user_failed));
        }
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(this.fragment.getActivity(), ResourceStrings.getResourceString(R.string.removing_user), false);
    }
}
