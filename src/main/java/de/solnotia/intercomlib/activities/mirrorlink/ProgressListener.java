/*
 * Turns every rate change from the player into a ProgressUpdateRunnable posted on the fragment's
 * handler; the rate value itself is not used.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.RateListener;

final class ProgressListener implements RateListener {
    final LiveViewFragment fragment;

    ProgressListener(LiveViewFragment liveViewFragment) {
        fragment = liveViewFragment;
    }

    @Override
    public final void onRateChanged(int rate) {
        fragment.handler.post(new ProgressUpdateRunnable(this));
    }
}
