/*
 * Starts the peripheral action task once a reset is confirmed.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.content.DialogInterface;
import android.os.AsyncTask;

import de.solnotia.intercomlib.tasks.PeripheralActionTask;

/**
 * Listener for confirm reset button
 */
final class ResetConfirmListener implements DialogInterface.OnClickListener
{
    /** Instance of parent callback */
    final ResetClickListener parent;

    /**
     * Constructor
     * @param parent        Instance of parent callback
     */
    ResetConfirmListener(ResetClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // ResetActionCallback closes the fragment's container only when the task reports success.
        final PeripheralActionTask task = new PeripheralActionTask(parent.fragment.mainActivity.getIntercom(), parent.fragment.getContext(), parent.fragment.peripheral, new ResetActionCallback(this));
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
