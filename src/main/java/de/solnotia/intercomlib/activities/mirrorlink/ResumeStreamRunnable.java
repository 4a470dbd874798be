/*
 * Turns PTZ on and recording off on the fragment's camera, which must already be set.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

final class ResumeStreamRunnable implements Runnable {
    final LiveViewFragment activity;

    ResumeStreamRunnable(LiveViewFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.camera.setPtzEnabled(true);
        this.activity.camera.setRecording(false);
    }
}
