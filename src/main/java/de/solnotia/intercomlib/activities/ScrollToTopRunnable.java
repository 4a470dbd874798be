/*
 * Task that scrolls a ScrollView back to its top-left corner and invalidates it so the new
 * position is redrawn.
 */
package de.solnotia.intercomlib.activities;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {

    final SettingsFragment activity;
    final ScrollView scrollView;

    ScrollToTopRunnable(SettingsFragment activity, final ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, 0);
        scrollView.invalidate();
    }
}
