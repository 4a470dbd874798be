/*
 * Rebuilds the fragment's user list when run.
 */
package de.solnotia.intercomlib.activities;

final class RefreshRunnable implements Runnable {
    final DeviceConfigFragment activity;

    RefreshRunnable(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public void run() {
        activity.buildUserList();
    }
}
