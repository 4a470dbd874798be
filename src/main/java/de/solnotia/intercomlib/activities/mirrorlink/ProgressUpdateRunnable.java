package de.solnotia.intercomlib.activities.mirrorlink;

import android.view.View;

/**
 * Ends talk with no view, then calls access$6200, on the handler's thread.
 */
final class ProgressUpdateRunnable implements Runnable {
    final ProgressListener listener;

    ProgressUpdateRunnable(ProgressListener progressListener) {
        listener = progressListener;
    }

    @Override
    public final void run() {
        listener.fragment.endTalk((View) null);
        LiveViewFragment.access$6200(listener.fragment);
    }
}
