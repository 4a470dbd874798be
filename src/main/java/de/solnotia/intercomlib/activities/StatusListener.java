/*
 * State listener bound to the live fragment that does nothing on a state change, discarding both
 * the playback state and the name.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StateListener;

final class StatusListener implements StateListener {
    final IntercomLiveFragment activity;
    StatusListener(IntercomLiveFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(PlaybackState playbackState, String str) {
    }
}
