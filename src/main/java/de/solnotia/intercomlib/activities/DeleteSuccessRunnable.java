/*
 * Posted to the UI thread by UserDeleteTask on success; shows the user_added_message dialog on the
 * task's fragment.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;

final class DeleteSuccessRunnable implements Runnable {
    final UserDeleteTask task;

    DeleteSuccessRunnable(UserDeleteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.fragment.showMessageDialog(R.string.user_added_message);
    }
}
