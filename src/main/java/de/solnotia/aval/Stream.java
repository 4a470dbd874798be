/*
 * Contract between a camera stream and its consumer. Consumers register listeners for audio, JPEG
 * frames, connection state, quality and rate, switch features such as audio, intercom, PTZ and
 * recording on or off, and poll readiness, recent receipt and playback state. A Stream is itself
 * an AudioListener and is released with close.
 */
package de.solnotia.aval;

import java.io.Closeable;

public interface Stream extends AudioListener, Closeable {
    void setTimeoutMs(int timeoutMs);

    void setAudioListener(AudioListener listener);

    void setConnectionStateListener(StateListener listener);

    void setJpegListener(JpegSource jpegSource);

    void setStateListener(QualityListener stateListener);

    void setRateListener(RateListener rateListener);

    CameraConfig getConfig();

    void setPriority(int priority);

    void setAudioEnabled(boolean enabled);

    void setIntercomEnabled(boolean enabled);

    int getMaxFps();

    void setPtzEnabled(boolean enabled);

    void setRecording(boolean recording);

    void setReady(boolean ready);

    StreamType getStreamType();

    boolean isReady();

    boolean isReceivedRecently();

    boolean isReceivedRecentlyExtended();

    CamRunnable getSource();

    PlaybackState getState();
}
