package de.solnotia.intercomlib.fragments.admin;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.library.network.SipSettings;
import de.solnotia.intercomlib.dialogs.DialogHelper;

import java.io.IOException;

final class SaveUserTask extends AsyncTask<Void, Void, SipSettings> {
    final AdminEditFragment fragment;

    SaveUserTask(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns null on IOException so onPostExecute shows the failure dialog. The draft keeps the
     * edits for another try.
     */
    private SipSettings saveUser() {
        try {
            return this.fragment.store.saveSipSettings(this.fragment.mainActivity.getIntercom(), this.fragment.getActivity(), this.fragment.draft);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected final SipSettings doInBackground(Void[] params) {
        return this.saveUser();
    }

    @Override
    protected final void onPostExecute(SipSettings settings) {
        // The progress dialog from onPreExecute is closed on both outcomes.
        DialogHelper.dismissDialog();
        if (settings != null) {
            // Draft and original become separate copies of the returned settings, so later edits
            // to draft leave original untouched.
            this.fragment.draft = new SipSettings(settings);
            this.fragment.original = new SipSettings(this.fragment.draft);
            this.fragment.listener.onUserUpdated(this.fragment.original);
            this.fragment.setConfirmOnLeave(false);
            // The base flushPending runs only here, after a successful save.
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
