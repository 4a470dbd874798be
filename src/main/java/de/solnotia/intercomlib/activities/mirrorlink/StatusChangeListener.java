/*
 * Forwards stream state changes to the fragment's handler as a StateUpdateTask, keeping only those
 * meant for the active intercom.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StateListener;

/**
 * Posts stream state changes of the selected intercom to the UI thread.
 */
final class StatusChangeListener implements StateListener {
    final LiveViewFragment activity;

    StatusChangeListener(LiveViewFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(PlaybackState state, final String hashedMac) {
        PlaybackState oldState = activity.streamState;

        // Drops null values, a MAC other than the active intercom's, and any state equal to
        // streamState. Example: PROGRESS while already PROGRESS is not posted. Requires an active
        // intercom.
        if ((state != null) && (hashedMac != null)
                && hashedMac.equals(activity.intercomStore.getActiveIntercom(true).getHashedMac())
                && (state != oldState)) {
            activity.handler.post(new StateUpdateTask(this, state, hashedMac));
        }
    }
}
