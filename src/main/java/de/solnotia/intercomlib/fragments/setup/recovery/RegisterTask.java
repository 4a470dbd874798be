/*
 * Asks the server to start a reset for the device shown in DeviceDetailFragment. onPreExecute
 * picks a progress message from the device address. doInBackground calls
 * ServerProxy.startDeviceReset with the device id. onPostExecute dismisses the dialog and branches
 * on the status code: 200 opens EmailFragment with the returned e-mail and name, 408 shows a
 * timeout alert, and any other code shows a failure alert.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.ApiResponse;
import de.solnotia.intercomlib.models.Intercom;

final class RegisterTask extends AsyncTask<Void, Void, ApiResponse> {
    final DeviceDetailFragment owner;

    private RegisterTask(DeviceDetailFragment deviceDetailFragment) {
        this.owner = deviceDetailFragment;
    }

    RegisterTask(DeviceDetailFragment deviceDetailFragment, byte b) {
        this(deviceDetailFragment);
    }

    @Override
    protected final void onPreExecute() {
        int messageId;
        // An address that contains either of the first two substrings, or passes the Intercom
        // check, gets the accessory message. The third substring gets its own message, and every
        // other address gets the default.
        if (this.owner.device.getAddress().contains("Chime") || this.owner.device.getAddress().contains("Controller") || Intercom.isDoorBirdD30(this.owner.device.getAddress())) {
            messageId = R.string.reset_progress_accessory;
        } else if (this.owner.device.getAddress().contains("BirdGuard")) {
            messageId = R.string.reset_progress_guard;
        } else {
            messageId = R.string.reset_progress_default;
        }
        DialogHelper.showProgressDialog(this.owner.getActivity(), ResourceStrings.getResourceString(messageId), false);
    }

    @Override
    protected final ApiResponse doInBackground(Void... params) {
        // This runs on a background thread; the id is the host address set by DiscoveryTask.
        return ServerProxy.getInstance().startDeviceReset(this.owner.getActivity(), this.owner.device.getId(), true);
    }

    @Override
    protected final void onPostExecute(ApiResponse response) {
        DialogHelper.dismissDialog();
        if (response.getStatusCode() == 200) {
            EmailFragment fragment = new EmailFragment();
            // The e-mail may be null, in which case EmailFragment asks the user for one.
            fragment.setEmail(response.getEmail());
            fragment.setName(response.getName());
            fragment.setDevice(this.owner.device);
            this.owner.pushFragment(fragment);
        } else if (response.getStatusCode() == 408) {
            DialogUtils.showAlert(this.owner.getActivity(), this.owner.getString(R.string.recovery_timeout));
        } else {
            DialogUtils.showAlert(this.owner.getActivity(), this.owner.getString(R.string.recovery_failed));
        }
    }
}
