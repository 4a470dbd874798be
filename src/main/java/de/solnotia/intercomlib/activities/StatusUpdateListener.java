/*
 * Stores each reported state and name on the fragment, including null ones, then posts a
 * StateUpdater to the fragment's handler when the report concerns the active intercom and brings a
 * new state.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StateListener;

final class StatusUpdateListener implements StateListener {
    final IntercomLiveFragment activity;
    StatusUpdateListener(IntercomLiveFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(PlaybackState playbackState, String str) {
        this.activity.lastState = playbackState;
        this.activity.pendingName = str;
        // BLOCKED and AUDIO_BLOCKED pass even when they match the current state; other repeated
        // states are dropped.
        if (playbackState != null && str != null && str.equals(this.activity.intercomStore.getActiveIntercom(true).getHashedMac()) && (playbackState != this.activity.currentState || playbackState == PlaybackState.BLOCKED || playbackState == PlaybackState.AUDIO_BLOCKED)) {
            // While the fragment is starting, every state except NFR is held back, and a BLOCKED
            // state is only recorded in videoBlocked.
            if (this.activity.starting && playbackState != PlaybackState.NFR) {
                if (playbackState == PlaybackState.BLOCKED) {
                    this.activity.videoBlocked = true;
                }
                return;
            }
            this.activity.handler.post(new StateUpdater(this, playbackState, str));
        }
    }
}
