package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.AudioListener;

final class StopAudioRunnable implements Runnable {
    final LiveViewFragment activity;

    StopAudioRunnable(LiveViewFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A recorder, when set, is stopped before it is detached, then the reference is dropped.
        if (this.activity.recorder != null) {
            this.activity.recorder.stop();
        }
        this.activity.camera.setAudioListener((AudioListener) null);
        this.activity.recorder = null;
    }
}
