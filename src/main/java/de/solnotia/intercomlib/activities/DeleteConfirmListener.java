/*
 * Positive button of the delete confirmation dialog. It starts the peripheral delete task for the
 * fragment's intercom, and DeleteCompleteCallback closes the container on success.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;

import de.solnotia.intercomlib.tasks.PeripheralActionTask;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteDialogClickListener parent;

    DeleteConfirmListener(DeleteDialogClickListener deleteDialogClickListener) {
        parent = deleteDialogClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A new task is built on each click because an AsyncTask instance can be executed only
        // once.
        PeripheralActionTask delete = new PeripheralActionTask(
                parent.activity.intercom, parent.activity.getContext(), null,
                new DeleteCompleteCallback(this));

        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // queuing on the serial default.
        delete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
