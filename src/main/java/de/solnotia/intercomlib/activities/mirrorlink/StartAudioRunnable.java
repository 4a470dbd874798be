package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.AudioPlayer;
import de.solnotia.intercomlib.app.IntercomApp;

final class StartAudioRunnable implements Runnable {
    final LiveViewFragment activity;

    StartAudioRunnable(LiveViewFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A failed construction is only logged. The recorder then keeps its previous value, and
        // the two calls below still use it when it is set.
        try {
            this.activity.recorder = new AudioPlayer(IntercomApp.getEngine());
        } catch (Exception e) {
            String TAG = this.activity.LOG_TAG;
            new StringBuilder("startAudioPlaying: ").append(e.getMessage());
        }
        if (this.activity.recorder == null) {
            return;
        }
        this.activity.camera.setAudioListener(this.activity.recorder);
        this.activity.recorder.start();
    }
}
