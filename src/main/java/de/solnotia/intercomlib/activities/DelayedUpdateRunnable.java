/*
 * Refreshes the fragment's views later, but only while the fragment is still attached to an
 * activity.
 */
package de.solnotia.intercomlib.activities;

final class DelayedUpdateRunnable implements Runnable {
    final DeviceConfigFragment activity;

    DelayedUpdateRunnable(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void run() {
        // A posted runnable can run after the fragment is detached; this check skips updateViews
        // then.
        if (activity.isAdded() && activity.getActivity() != null) {
            activity.updateViews();
        }
    }
}
