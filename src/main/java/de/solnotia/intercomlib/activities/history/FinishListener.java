/*
 * Play-state callback for the player controls that finishes the recording playback activity when
 * dismissed.
 */
package de.solnotia.intercomlib.activities.history;

import de.solnotia.intercomlib.view.Dismissable;

final class FinishListener implements Dismissable {
    final CloudRecordingPlayActivity activity;

    FinishListener(CloudRecordingPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dismiss() {
        activity.finish();
    }
}
