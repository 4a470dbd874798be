/*
 * Runs on the UI thread with CheckLoginTask's HTTPS result. It locks the input, then starts
 * SaveCredentialsTask and FetchUsersTask together on the shared AsyncTask thread pool, so neither
 * waits for the other.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class StartTasksRunnable implements Runnable {
    final CheckLoginTask task;
    final Boolean result;

    StartTasksRunnable(CheckLoginTask checkLoginTask, Boolean aBoolean) {
        this.task = checkLoginTask;
        this.result = aBoolean;
    }

    @Override
    public final void run() {
        try {
            this.task.owner.setInputEnabled(false);
            // Both tasks are stored on the owner before either one starts. The Boolean result is
            // unboxed into their last argument, so a null result throws here and the exception is
            // only printed.
            this.task.owner.detectTask = new SaveCredentialsTask(this.task.owner, GeneralUtils.decodeBase64(this.task.address), this.task.username, this.result);
            this.task.owner.loginTask = new FetchUsersTask(this.task.owner, GeneralUtils.decodeBase64(this.task.address), this.task.username, this.result);
            this.task.owner.detectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            this.task.owner.loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
