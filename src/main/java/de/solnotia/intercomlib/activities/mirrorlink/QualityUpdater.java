/*
 * Resets the shared audioEngine count and reposts itself on the fragment's handler. Each run also
 * renames the current thread to QualityUpdater. If that thread is interrupted, the run returns
 * before reposting, which stops the cycle.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.intercomlib.models.DemoController;

final class QualityUpdater implements Runnable {
    final LiveViewFragment fragment;

    QualityUpdater(LiveViewFragment liveViewFragment) {
        fragment = liveViewFragment;
    }

    @Override
    public final void run() {
        LiveViewFragment.audioEngine.reset();
        new StringBuilder("countJPegs: ").append(LiveViewFragment.audioEngine.getCount());
        Thread.currentThread().setName("QualityUpdater");
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        DemoController.getInstance();

        // reschedules itself every second
        fragment.handler.postDelayed(this, 1000L);
    }
}
