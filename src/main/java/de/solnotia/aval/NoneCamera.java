/*
 * Stream with no transport: close, audio input and intercom do nothing, and getMaxFps always
 * reports 0. The setters only record flags: setAudioEnabled sets the inherited running field,
 * setPtzEnabled sets disabled and setRecording sets playingSilence, the same fields CameraUdp
 * uses.
 */
package de.solnotia.aval;

public final class NoneCamera extends AbstractStream {
    public boolean disabled = false;
    public boolean playingSilence = false;

    public NoneCamera(CameraConfig config) {
        super(config);
    }

    @Override
    public final void close() {
    }

    @Override
    public final int getMaxFps() {
        return 0;
    }

    @Override
    public final void onAudioData(short[] audioData) {
    }

    @Override
    public final void setAudioEnabled(boolean isAudioEnabled) {
        this.running = isAudioEnabled;
    }

    @Override
    public final void setIntercomEnabled(boolean isEnabled) {
    }

    @Override
    public final void setPtzEnabled(boolean isEnabled) {
        this.disabled = isEnabled;
    }

    @Override
    public final void setRecording(boolean isPlaySilence) {
        new StringBuilder("I will play silence: ").append(isPlaySilence);
        this.playingSilence = isPlaySilence;
    }

    @Override
    public final StreamType getStreamType() {
        return StreamType.NONE;
    }

    @Override
    public final String toString() {
        return "CameraNone[]";
    }
}
