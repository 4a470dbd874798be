/*
 * Deletes the named user config for an account on the server in the background behind a progress
 * dialog. It then dismisses the dialog and calls the success callback only when the deletion
 * returns true.
 */
package de.solnotia.intercomlib.library.app;

import android.os.AsyncTask;

import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.R;

final class SubmitRequestTask extends AsyncTask {

    private Intercom account;

    SuccessCallback callback;

    private String name;

    private SubmitRequestTask(final SmartlockManager owner) {
        super();
        this.owner = owner;
    }

    SubmitRequestTask(final SmartlockManager owner, final byte ignored) {
        this(owner);
    }

    final SmartlockManager owner;

    public final void setAccount(final Intercom account) {
        this.account = account;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    protected final Object doInBackground(final Object[] array) {
        // Account and name must be set before execute.
        return ServerProxy.getInstance().deleteUserConfig(account, name, owner.context);
    }

    protected final void onPostExecute(final Object o) {
        final Boolean b = (Boolean) o;
        DialogHelper.dismissDialog();
        // The callback is assigned by package code; when it is null or the deletion fails, only
        // the dialog closing is visible.
        if (b && callback != null) {
            callback.onSuccess();
        }
    }

    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(owner.context, ResourceStrings.getResourceString(R.string.loading), false);
    }

}
