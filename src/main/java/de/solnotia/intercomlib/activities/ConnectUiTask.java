/*
 * Runs on the UI thread after ConnectTask finishes, starting the call with ConnectTask's connected
 * flag.
 */
package de.solnotia.intercomlib.activities;

final class ConnectUiTask implements Runnable {
    final ConnectTask task;

    ConnectUiTask(ConnectTask connectTask) {
        this.task = connectTask;
    }

    @Override
    public void run() {
        task.owner.beginCall(task.connected);
    }
}
