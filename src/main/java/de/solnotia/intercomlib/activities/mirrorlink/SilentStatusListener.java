package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StateListener;

/**
 * Listener for stream status change event. This doesn't do anything.
 */
final class SilentStatusListener implements StateListener {
    final LiveViewFragment activity;

    SilentStatusListener(LiveViewFragment activity) {
        this.activity = activity;
    }

    /**
     * LiveViewFragment installs this during talk sessions so that stream state changes are
     * dropped.
     */
    @Override
    public final void onStateChanged(PlaybackState state, String hashedMac) {
    }
}
