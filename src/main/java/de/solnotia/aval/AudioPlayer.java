/*
 * Plays mono 16-bit PCM at 8000 Hz, passed to onAudioData, through a streaming AudioTrack, and can
 * report start and stop to an AudioEventListener. Data is dropped until start() sets the active
 * flag. The first buffer accepted after start fires STARTED once, and playback begins when the
 * track is not already playing. stop() clears the flag, fires STOPPED and pauses, flushes and
 * stops the track; close() does the same and then releases the track.
 */
package de.solnotia.aval;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import de.solnotia.logging.AudioEvent;
import de.solnotia.logging.AudioEventListener;
import de.solnotia.logging.Log2;

import java.io.Closeable;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AudioPlayer implements AudioListener, Closeable {
    private static final String TAG = "b";

    private AudioEventListener eventListener;
    /**
     * Written by start() and stop() without the lock and read in the synchronized onAudioData, so
     * volatile makes the change visible there.
     */
    private volatile boolean active = false;
    /**
     * Whether STARTED was sent for the current run; notifyStopped clears it so the next run sends
     * STARTED again.
     */
    private boolean notified = false;
    private AudioTrack track;

    public AudioPlayer() {
        this(false, false);
    }
    public AudioPlayer(AudioEventListener eventListener) {
        // The listener variant always uses the music stream and sets both channel volumes to the
        // maximum.
        this(true, false);
    
        track.setStereoVolume(
                AudioTrack.getMaxVolume(),
                AudioTrack.getMaxVolume());
        Log2.prefix();
        this.eventListener = eventListener;
    }

    public AudioPlayer(boolean forcePauseOtherAudio) {
        this(forcePauseOtherAudio, false);
    }
    
    @TargetApi(16)
    private AudioPlayer(boolean forcePauseOtherAudio, boolean t) {
        int audioSampleRate = 8000;
        int minSize = AudioTrack.getMinBufferSize(
                audioSampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The voice-call stream is the default and forcePauseOtherAudio switches to the music
        // stream; the second parameter is not used.
        int streamMode = AudioManager.STREAM_VOICE_CALL;
        if (forcePauseOtherAudio) {
            streamMode = AudioManager.STREAM_MUSIC;
        }

        track = new AudioTrack(
                streamMode, audioSampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minSize,
                AudioTrack.MODE_STREAM);
        this.eventListener = null;
    }

    private void notifyStopped() {
        if (eventListener != null) {
            eventListener.onAudioEvent(AudioEvent.STOPPED);
            notified = false;
        }
    }

    public final void start() {
        active = true;
    }

    @Override
    public final synchronized void onAudioData(short[] shorts) {
        if (active) {
            if (eventListener != null && !notified) {
                eventListener.onAudioEvent(AudioEvent.STARTED);
                notified = true;
            }

            // Data is written before play() so the track has samples queued when it starts; play()
            // runs only on the first buffer of a run or after stop().
            track.write(shorts, 0, shorts.length);

            if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                track.play();
            }
        }
    }
    public final void stop() {
        active = false;
        notifyStopped();
        // Pausing or stopping an uninitialized AudioTrack throws IllegalStateException, so those
        // calls are skipped when construction failed.
        if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
            track.pause();
            track.flush();
            track.stop();
        }
    }

    @Override
    public synchronized void close() {
        stop();
        track.release();
    }
}
