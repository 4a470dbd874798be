/*
 * Sends the password reset for the chosen device to the server, with the fragment's e-mail and
 * name, and shows a progress dialog meanwhile. A 200 status shows a success alert and closes the
 * recovery container. Any other status shows the failure alert and leaves the screen open for
 * another try.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

final class SubmitTask extends AsyncTask<Void, Void, Integer> {
    final EmailFragment owner;

    private SubmitTask(EmailFragment emailFragment) {
        this.owner = emailFragment;
    }

    SubmitTask(EmailFragment emailFragment, byte b) {
        this(emailFragment);
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(this.owner.getActivity(), ResourceStrings.getResourceString(R.string.progress_message), false);
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        // The fragment's email and name are read on the background thread, so they hold whatever
        // the screen set before the click.
        return ServerProxy.getInstance().resetPassword(this.owner.device.getId(), this.owner.email, this.owner.name, this.owner.getActivity(), true);
    }

    @Override
    protected final void onPostExecute(Integer statusCode) {
        DialogHelper.dismissDialog();
        if (statusCode.intValue() == 200) {
            DialogUtils.showAlert(this.owner.getActivity(), this.owner.getString(R.string.recovery_success));
            // The container closes only after the success alert has been requested.
            this.owner.closeContainer();
            return;
        }
        DialogUtils.showAlert(this.owner.getActivity(), this.owner.getString(R.string.recovery_failed));
    }
}
