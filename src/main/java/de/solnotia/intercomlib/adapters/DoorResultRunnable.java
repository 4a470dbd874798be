/*
 * Runs on the UI thread after OpenDoorTask finishes and shows a toast saying whether the door
 * opened, using the context of the adapter that started the request; the third argument to
 * showToastText is true only on failure.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;

final class DoorResultRunnable implements Runnable {
    final OpenDoorTask task;
    final boolean success;

    DoorResultRunnable(final OpenDoorTask task, final boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        int msgRef;

        if (this.success) {
            msgRef = R.string.door_opened;
        } else {
            msgRef = R.string.door_open_failed;
        }
        DialogUtils.showToastText(this.task.listener.adapter.context, this.task.listener.adapter.context.getString(msgRef), !this.success);
    }
}
