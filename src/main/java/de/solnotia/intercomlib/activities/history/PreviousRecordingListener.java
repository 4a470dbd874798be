/*
 * An Action that steps the player one recording back in the activity's list, wrapping from the
 * first entry to the last. It shows the loading indicator first. It then updates the activity's
 * current recording and video URI and hands that URI to playVideo.
 */
package de.solnotia.intercomlib.activities.history;

import android.view.View;

import de.solnotia.intercomlib.models.VideoRecording;
import de.solnotia.intercomlib.view.Action;

/**
 * Switches the player to the previous recording of the history
 */
final class PreviousRecordingListener implements Action {
    final CloudRecordingPlayActivity activity;

    PreviousRecordingListener(CloudRecordingPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void perform() {
        // The indicator is shown only when it exists and is not already visible.
        if ((activity.loadingIndicator != null) && (activity.loadingIndicator.getVisibility() != View.VISIBLE)) {
            activity.loadingIndicator.setVisibility(View.VISIBLE);
        }
        // indexOf gives -1 when the current recording is not in the list, so the result is -2,
        // which also wraps. Example: with 4 recordings and the current one at index 0, -1 becomes
        // 3.
        int positionIndex = activity.recordings.indexOf(activity.recording) - 1;
        // Before the first recording, wrap around to the last one
        if (positionIndex < 0) {
            positionIndex = activity.recordings.size() - 1;
        }

        activity.recording = (VideoRecording) activity.recordings.get(positionIndex);
        activity.videoUri = activity.recording.getUrl();
        activity.playVideo(activity.videoUri);
    }
}
