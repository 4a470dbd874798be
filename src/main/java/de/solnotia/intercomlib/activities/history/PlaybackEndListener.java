/*
 * Bridges a VoidCallback to the held CloudRecordingPlayActivity, so firing the callback calls its
 * startPlayback method.
 */
package de.solnotia.intercomlib.activities.history;

import de.solnotia.intercomlib.library.utils.VoidCallback;

/**
 * Callback that starts the playback of the activity
 */
final class PlaybackEndListener implements VoidCallback {
    final CloudRecordingPlayActivity activity;

    PlaybackEndListener(CloudRecordingPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        activity.startPlayback();
    }
}
