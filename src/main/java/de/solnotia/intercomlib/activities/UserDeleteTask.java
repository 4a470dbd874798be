/*
 * Background task started from UserEditFragment. onPreExecute shows a progress dialog.
 * doInBackground calls userStore.addUser for the fragment's current user, then reloads users. The
 * outcome is posted to the UI thread as DeleteSuccessRunnable or DeleteFailureRunnable, and
 * onPostExecute dismisses the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.library.utils.UiThreadRunner;
import de.solnotia.intercomlib.models.Intercom;

final class UserDeleteTask extends AsyncTask {
    final UserEditFragment fragment;

    private UserDeleteTask(UserEditFragment parent) {
        fragment = parent;
    }

    /**
     * Delegates to the private constructor; the byte argument is ignored.
     */
    UserDeleteTask(UserEditFragment parent, byte unused) {
        this(parent);
    }

    private Boolean performDelete() {
        try {
            Intercom current = DeviceConfigFragment.getCurrentDevice();
            try {
                // First tries the credentials passed in the fragment's intent extras "user" and
                // "pass".
                UserEditFragment.userStore.addUser(fragment.context, fragment.getIntent().getStringExtra("user"), fragment.getIntent().getStringExtra("pass"), fragment.currentUser);
            } catch (Exception ex) {
                new StringBuilder("Step 2 Exception: ").append(ex);
                // If that throws, it retries with the current device's credentials. A second
                // exception goes to the outer catch and the failure runnable.
                UserEditFragment.userStore.addUser(fragment.context, current.getUser(), current.getPassword(), fragment.currentUser);
            }
            // A special-name user is refreshed and read with its own credentials and HTTPS flag;
            // any other user is read with the device's.
            if (fragment.currentUser.isSpecialName()) {
                UserEditFragment.userStore.refreshUser(fragment.context,
                        fragment.currentUser.getUser(),
                        fragment.currentUser.getPassword(),
                        fragment.currentUser.isHttpsSupported());
                UserEditFragment.userStore.readUsers(fragment.context, fragment.currentUser.getUser(), fragment.currentUser.getPassword(), fragment.currentUser.isHttpsSupported());
            } else {
                UserEditFragment.userStore.readUsers(fragment.context, current.getUser(), current.getPassword(), current.isHttpsSupported());
            }

            // Runs only after every store call succeeded, so leaving the screen no longer asks for
            // confirmation.
            fragment.setConfirmOnLeave(false);
            UiThreadRunner.runOnUiThread(new DeleteSuccessRunnable(this));
        } catch (Exception ex) {
            new StringBuilder("Step 4 Exception: ").append(ex);
            final String tag = UserEditFragment.TAG5;
            UiThreadRunner.runOnUiThread(new DeleteFailureRunnable(this));
        }

        // Always true; success or failure is signalled only through the posted runnable.
        return true;
    }

    @Override
    protected final Object doInBackground(Object[] pObjects) {
        return performDelete();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Dismissed in both outcomes, because performDelete catches every exception and always
        // returns.
        DialogHelper.dismissDialog();
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(fragment.context, ResourceStrings.getResourceString(R.string.progressText), false);
    }
}
