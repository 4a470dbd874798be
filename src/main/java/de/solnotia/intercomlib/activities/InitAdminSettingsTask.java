/*
 * Shows a progress dialog, then on a background thread builds and loads a DeviceConfigurator into
 * owner.capabilities, creates owner.deviceSettings from the intercom's user and sets dataLoaded.
 * On success it reloads the current device, then starts the data tasks and the remaining tasks in
 * that order, after capabilities and settings exist. On failure it hides the save button and shows
 * an error message.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.archive.DeviceConfigurator;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.admin.Keycode;

// Sets up the device capabilities and settings before the data tasks are started
final class InitAdminSettingsTask extends AsyncTask<Void, Void, Boolean> {
    final DeviceConfigFragment owner;

    InitAdminSettingsTask(DeviceConfigFragment o) {
        owner = o;
    }

    private Boolean initSettings() {
        try {
            Keycode.formatCode(owner.intercom.getDoorbell());
            owner.capabilities = new DeviceConfigurator(owner.intercom);
            owner.capabilities.load();

            owner.deviceSettings = DeviceConfigurator.createConfig(owner.intercom.getUser());

            // Set last, so dataLoaded becomes true only if every earlier step completed without an
            // exception.
            owner.dataLoaded = true;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return initSettings();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        if (!success) {
            // findViewSafe may return null, hence the check before hiding.
            Button button = (Button) owner.findViewSafe(R.id.saveButton);
            if (button != null) {
                button.setVisibility(View.GONE);
            }

            DialogHelper.showMessageDialog(owner.context, "Error");
        } else {
            owner.reloadCurrentDevice();
            owner.startDataTasks();
            owner.startTasks();
        }
    }

    @Override
    protected final void onPreExecute() {
        try {
            // A failure to show the progress dialog is swallowed so the task still runs.
            DialogHelper.showProgressDialog(owner.context, ResourceStrings.getResourceString(R.string.loadingMessage), false);
        } catch (Exception e) {
        }
    }
}
