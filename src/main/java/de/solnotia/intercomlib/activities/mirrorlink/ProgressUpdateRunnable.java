package de.solnotia.intercomlib.activities.mirrorlink;

import android.view.View;

/**
 * Ends talk with no view, then cancels the talk timeout, on the handler's thread.
 */
final class ProgressUpdateRunnable implements Runnable {
    final ProgressListener listener;

    ProgressUpdateRunnable(ProgressListener progressListener) {
        listener = progressListener;
    }

    @Override
    public final void run() {
        listener.fragment.endTalk((View) null);
        listener.fragment.cancelTimeoutTimer();
    }
}
