/*
 * Runs the WiFi settings fragment's save off the UI thread with a progress dialog around it.
 * onPreExecute shows the dialog, doInBackground calls saveData, and onPostExecute removes the
 * dialog. It then either pushes a success message screen or shows a failure dialog. A thrown
 * exception and a false return are both reported as a failed save.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.MessageFragment;

/**
 * Saves the settings in the background.
 */
final class SaveTask extends AsyncTask {
    final WifiSettingsFragment owner;

    SaveTask(WifiSettingsFragment activity) {
        owner = activity;
    }

    private Boolean trySave() {
        try {
            if (owner.saveData()) {
                return true;
            }
        } catch (Exception e) {
            // a failed save is reported like an unsuccessful one
        }

        return false;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return trySave();
    }

    @Override
    protected final void onPostExecute(Object completed) {
        // The cast holds because trySave never returns null.
        boolean saved = (Boolean) completed;
        DialogHelper.dismissDialog();

        if (saved) {
            // The closing hint text depends on the owner's hasSpeaker flag.
            int settingsStatus = owner.hasSpeaker ? R.string.save_done_hint_speaker : R.string.save_done_hint;
            MessageFragment settingsFragment = new MessageFragment();
            // The message's close button closes the settings container through SaveRetryListener.
            settingsFragment.setContent(
                    owner.getString(R.string.save_done_title),
                    owner.getString(R.string.save_done_message),
                    owner.getString(settingsStatus),
                    owner.getString(R.string.button_close), new SaveRetryListener(this));
            owner.pushFragment(settingsFragment);
        } else {
            DialogHelper.showDialog(owner.context, owner.context.getResources().getString(R.string.save_failed));
        }
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(owner.context, owner.getString(R.string.saving), false);
    }
}
