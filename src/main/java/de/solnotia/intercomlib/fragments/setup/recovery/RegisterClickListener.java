/*
 * Starts a RegisterTask for the detail fragment's device on every button click. The task then
 * handles the progress dialog and the next screen.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.AsyncTask;
import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
    final DeviceDetailFragment owner;

    RegisterClickListener(DeviceDetailFragment deviceDetailFragment) {
        this.owner = deviceDetailFragment;
    }

    @Override
    public final void onClick(View v) {
        new RegisterTask(this.owner, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
    }
}
