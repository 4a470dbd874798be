/*
 * Tears down call audio: stops and closes the shared static audio sink if one exists, detaches the
 * audio stream's listener and clears the sink, then has the fragment release audio focus and
 * restore its volume.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.AudioListener;

final class CallCleanupTask implements Runnable {
    final IntercomLiveFragment activity;
    CallCleanupTask(IntercomLiveFragment activity) {
        this.activity = activity;
    }

    public final void run() {
        if (IntercomLiveFragment.audioSink != null) {
            IntercomLiveFragment.audioSink.stop();
            IntercomLiveFragment.audioSink.close();
        }
        IntercomLiveFragment.audioStream.setAudioListener((AudioListener) null);
        IntercomLiveFragment.audioSink = null;

        this.activity.releaseAudioFocus();
        this.activity.restoreVolume();
    }
}
