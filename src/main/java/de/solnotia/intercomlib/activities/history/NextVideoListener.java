/*
 * Moves the playback activity to the next recording in its list, wrapping to the first, and makes
 * the loading indicator visible before playing it.
 */
package de.solnotia.intercomlib.activities.history;

import android.view.View;

import de.solnotia.intercomlib.models.VideoRecording;
import de.solnotia.intercomlib.view.Callback;

final class NextVideoListener implements Callback {
    final CloudRecordingPlayActivity activity;

    NextVideoListener(CloudRecordingPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call() {

        if (activity.loadingIndicator != null && activity.loadingIndicator.getVisibility() != View.VISIBLE) {
            activity.loadingIndicator.setVisibility(View.VISIBLE);
        }
        // With three recordings and the current one at index 2, next becomes 3 and wraps to 0; a
        // recording not in the list gives -1 + 1 = 0.
        int next = activity.recordings.indexOf(activity.recording) + 1;
        if (next >= activity.recordings.size()) {
            next = 0;
        }
        // Change recording
        activity.recording = (VideoRecording) activity.recordings.get(next);
        activity.videoUri = activity.recording.getUrl();
        activity.playVideo(activity.videoUri);
    }
}
