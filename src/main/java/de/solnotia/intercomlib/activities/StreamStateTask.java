/*
 * When the shared audio stream exists, enables PTZ on it and turns recording off; with no stream,
 * running the task does nothing.
 */
package de.solnotia.intercomlib.activities;

final class StreamStateTask implements Runnable {
    final IntercomLiveFragment activity;

    StreamStateTask(IntercomLiveFragment intercomLiveFragment) {
        this.activity = intercomLiveFragment;
    }

    public final void run() {
        if (IntercomLiveFragment.audioStream != null) {
            IntercomLiveFragment.audioStream.setPtzEnabled(true);
            IntercomLiveFragment.audioStream.setRecording(false);
        }
    }
}
