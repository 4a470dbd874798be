/*
 * Task that names the thread running it "StatusUpdater" and then calls
 * SettingsFragment.postStatusUpdate for the fragment.
 */
package de.solnotia.intercomlib.activities;

final class StatusUpdaterRunnable implements Runnable {

    final SettingsFragment activity;

    StatusUpdaterRunnable(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("StatusUpdater");
        SettingsFragment.postStatusUpdate(activity);
    }
}
