/*
 * Runs on the UI thread after UserDeleteTask hits an exception. It reports the failure, ends the
 * fragment's loading state and resets the delete button from the fragment's current user.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class DeleteFailureRunnable implements Runnable {
    final UserDeleteTask task;

    DeleteFailureRunnable(UserDeleteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // New users get failureWithAppText filled with the title from IntercomUtils.getAppTitle;
        // existing users get the plain failureText.
        if (task.fragment.newUser) {
            DialogUtils.showAlert(task.fragment.context, task.fragment.getResources().getString(R.string.failureWithAppText,
                    IntercomUtils.getAppTitle(task.fragment.context, task.fragment.getResources().getString(R.string.appTitleText))));
        } else {
            DialogUtils.showMessageRes(task.fragment.context, R.string.failureText);
        }

        UserEditFragment.onLoadingChanged(task.fragment, false);
        // The button is enabled only when a current user exists.
        task.fragment.deleteButton.setEnabled(task.fragment.currentUser != null && true);

        // Shown only for a non-null current user without a special name. Otherwise it is set to
        // GONE, so it takes no layout space.
        if (task.fragment.currentUser != null && !task.fragment.currentUser.isSpecialName()) {
            task.fragment.deleteButton.setVisibility(View.VISIBLE);
        } else {
            task.fragment.deleteButton.setVisibility(View.GONE);
        }
    }
}
