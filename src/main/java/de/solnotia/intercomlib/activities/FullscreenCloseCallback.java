/*
 * Dismiss callback for the fullscreen player that calls saveResultPosition() before finish(), so
 * the position is stored while the activity still runs.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.view.Dismissable;

final class FullscreenCloseCallback implements Dismissable {
    final VideoPlayerFullscreen activity;

    FullscreenCloseCallback(VideoPlayerFullscreen activity) {
        this.activity = activity;
    }

    @Override
    public final void dismiss() {
        activity.saveResultPosition();
        activity.finish();
    }
}
