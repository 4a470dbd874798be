/*
 * Forwards each chunk to the static IntercomLiveFragment.audioSink when one is set, and otherwise
 * drops it.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.AudioListener;
import de.solnotia.aval.AudioPlayer;

/**
 * Audio listener of the live stream while a call runs. It hands the received samples to the
 * fragment's current audio sink, which AudioPlaybackStarter creates on the worker pool, so audio
 * that arrives before the sink exists is dropped.
 */
final class MicAudioListener implements AudioListener {
    final IntercomLiveFragment owner;

    MicAudioListener(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onAudioData(short[] data) {
        // Read once into a local, so a sink cleared by another thread between the check and the
        // call is not used as null.
        final AudioPlayer sink = IntercomLiveFragment.audioSink;
        if (sink != null) {
            sink.onAudioData(data);
        }
    }
}
