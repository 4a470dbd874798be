/*
 * start stops any capture, picks the recording source and launches a named thread that runs
 * capture. capture reads full frames from an AudioRecord and passes each to the target's
 * onAudioData for as long as the thread field points at that thread. stop clears the field, so the
 * loop ends after its current read and releases the recorder. The field is volatile so the capture
 * thread sees the change, and start and stop are synchronized on the instance.
 */
package de.solnotia.aval;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.solnotia.logging.AudioEvent;
import de.solnotia.logging.AudioEventListener;

/**
 * Microphone capture for a call: records 8 kHz mono 16-bit audio and hands each 20 ms frame (160
 * samples) to a stream, which sends it to the intercom. Its listener is told SPEAK on start and
 * MUTE on stop, as AudioPlayer tells STARTED and STOPPED.
 */
public class Playback {
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME = 160;

    private final AudioEventListener eventListener;
    private volatile boolean indoorMode = false;
    private volatile boolean speakerOn = false;
    private volatile Thread thread;

    public Playback() {
        this(null);
    }

    public Playback(AudioEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * In indoor mode the raw microphone is used, without the platform's voice processing.
     */
    public final void setIndoorMode(boolean indoorMode) {
        this.indoorMode = indoorMode;
    }

    /**
     * Set while the voice goes through a headset, which needs no echo cancelling.
     */
    public final void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    /**
     * Starts recording into target; voiceProcessing asks for the platform's echo cancelling where
     * the mode allows it. A running capture is stopped first.
     */
    public final synchronized void start(final Stream target, boolean voiceProcessing) {
        stop();
        // Echo cancelling is used only when asked for and when neither indoor mode nor the speaker
        // flag is set; any of those gives the plain microphone.
        final int source = voiceProcessing && !indoorMode && !speakerOn
                ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        Thread capture = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(target, source);
            }
        }, "mic-capture");
        // The field is set before the thread starts, so the thread's first loop check already
        // finds itself.
        thread = capture;
        capture.start();
        if (eventListener != null) {
            eventListener.onAudioEvent(AudioEvent.SPEAK);
        }
    }

    private void capture(Stream target, int source) {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME * 2 * 10));
        try {
            recorder.startRecording();
            while (thread == Thread.currentThread()) {
                // A new array per frame, so a frame handed to target is never overwritten by the
                // next read.
                short[] frame = new short[FRAME];
                int read = 0;
                // Reads may return fewer samples than asked, so the loop fills the frame; a
                // negative count ends capture, and finally still releases the recorder.
                while (read < FRAME && thread == Thread.currentThread()) {
                    int n = recorder.read(frame, read, FRAME - read);
                    if (n < 0) {
                        return;
                    }
                    read += n;
                }
                // A frame cut short by stop or by a new start is dropped, never sent partly
                // filled.
                if (read == FRAME) {
                    target.onAudioData(frame);
                }
            }
        } finally {
            recorder.release();
        }
    }

    public final synchronized void stop() {
        // Returns at once without waiting for the thread; MUTE is sent only when a capture was
        // running.
        if (thread == null) {
            return;
        }
        thread = null;
        if (eventListener != null) {
            eventListener.onAudioEvent(AudioEvent.MUTE);
        }
    }
}
