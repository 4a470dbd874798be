/*
 * Timer task that calls setTalking(true) on the fragment each time it runs, on the timer's thread.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final LiveViewFragment fragment;

    RefreshTimerTask(LiveViewFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        this.fragment.setTalking(true);
    }
}
