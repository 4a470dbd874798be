/*
 * Base class for camera streams that keeps the listeners a consumer registers and the shared
 * CameraConfig. Subclasses use its notify methods to pass JPEG frames, 160-sample audio blocks,
 * quality values and playback state to those listeners. Each notify method first checks and clears
 * the thread's interrupt flag, throwing InterruptedException if it was set. It then skips delivery
 * when no listener is set, and logs a listener's Exception instead of passing it to the caller.
 * Subclasses stamp incoming data with markReceived for the recently-received checks, and close
 * detaches listeners and stops runnables through the process-wide RunnableRegistry.
 */
package de.solnotia.aval;

import android.util.Log;

import java.io.IOException;

import de.solnotia.logging.Log2;

public abstract class AbstractStream implements Stream {

    private static String TAG = "o";
    /**
     * Static, so one value serves every stream in the process; CameraConfig.requestInfo also sends
     * it as the User-Agent header.
     */
    protected static String agentName = "Aval";
    private final CameraConfig config;
    private AudioListener audioListener = null;

    protected JpegSource jpegListener = null;
    private QualityListener stateListener = null;
    protected RateListener rateListener;
    private StateListener connectionStateListener = null;
    private int timeoutMs = 200;
    private int priority = 1;
    private StateTracker stateMachine = new StateTracker();
    /**
     * Holds the last value given to updateState, even when that call then threw or found no
     * listener.
     */
    protected PlaybackState state;
    boolean newModel = false;
    boolean running = false;
    protected boolean ready;
    /**
     * Epoch milliseconds of the last markReceived call; it stays 0 until then, so both
     * recently-received checks return false before any data arrives.
     */
    protected long lastReceiveTime = 0;

    public AbstractStream(CameraConfig config) {
        this.config = config;
        newModel = config.isNewModel();
    }

    /**
     * Static, so it acts through the shared registry and affects runnables started for other
     * streams too, not only this one.
     */
    private static void stopAllRunnables() {

        RunnableRegistry.getInstance().stopAll(
                Priority.NORMAL);
    }

    /**
     * Both flags go to the registry's runSingleton call unchanged.
     */
    protected static final void initStreaming(CamRunnable camRunnable,
                                              boolean aShutdownSingle, boolean failWhenValueExists) {
        Log2.tag();
        RunnableRegistry.getInstance().runSingleton(camRunnable, aShutdownSingle,
                failWhenValueExists);

    }

    public static void setAgentName(String agentName) {
        AbstractStream.agentName = agentName;
    }


    protected static byte[] alternatingPattern;

    /**
     * Builds one 160-byte array of alternating values 127 and (byte)255, which is -1, on first use
     * and returns that same array on every later call, whatever size is asked for. Because all
     * callers share it, none may change its contents.
     */
    protected static byte[] getAlternatingPattern(int size) {
        if (alternatingPattern == null) {
            alternatingPattern = new byte[160]; // Audio packet size
            for (int i = 0; i < alternatingPattern.length; i++) {
                alternatingPattern[i] = (byte) ((i % 2 == 0) ? 127 : 255);
            }
        }
        return alternatingPattern;
    }

    public static String getAgentName() {
        return agentName;
    }

    protected static final void reset() {
        Log2.tag();
        stopAllRunnables();
    }

    @Override
    public void setTimeoutMs(int timeout) {
        timeoutMs = timeout;
    }

    /**
     * Thread.interrupted clears the flag, so the thrown exception is the only remaining sign of
     * the interrupt.
     */
    protected final void notifyState(int aConnectionType, int aNumericState)
            throws InterruptedException {
        new StringBuilder().append(Log2.tag()).append("state=")
                .append(aConnectionType);
        if (Thread.interrupted()) {
            throw new InterruptedException();
        } else if (stateListener == null) {
            return;
        }
        try {
            stateListener.onQualityChanged(aConnectionType, aNumericState);
        } catch (Exception e) {
            Log.w("aval", "StateListener threw exception", e);
        }
    }

    @Override
    public void setAudioListener(AudioListener listener) {
        this.audioListener = listener;
    }

    @Override
    public void setConnectionStateListener(StateListener listener) {
        this.connectionStateListener = listener;
    }

    /**
     * Stores newState before any check, so getState reflects it even when this call then throws or
     * returns early. The listener is told only when StateTracker.nextState gives a non-null
     * result, and it receives that result rather than newState. The lookup and callback run under
     * the stateMachine lock, so two threads cannot interleave notifications for this stream.
     */
    protected final void updateState(PlaybackState newState, String message)
            throws InterruptedException {
        state = newState;
        PlaybackState lanTakenState = PlaybackState.LANTAKEN;
        if (Thread.interrupted()) {
            PlaybackState lanTaken = PlaybackState.LANTAKEN;
            throw new InterruptedException();
        } else if (connectionStateListener == null) {
            PlaybackState lanTaken = PlaybackState.LANTAKEN;
            return;
        }
        try {
            synchronized (stateMachine) {
                final PlaybackState next = StateTracker.nextState(newState);
                if (newState == PlaybackState.LANTAKEN) {
                    new StringBuilder("nextState:").append(next);
                }
                if (next != null) {
                    if (next == PlaybackState.LANTAKEN) {
                        new StringBuilder("notify state changed: ")
                                .append(next);
                    }
                    new StringBuilder("notify state changed: ").append(next);
                    connectionStateListener.onStateChanged(next,
                            message);
                }
            }
        } catch (Exception e) {
            if (newState == PlaybackState.LANTAKEN) {
                new StringBuilder("Exeption: ").append(e);
            }
            Log.w("aval", "ConnectionStateListener threw exception", e);
        }
    }

    @Override
    public void setJpegListener(JpegSource jpegListener) {

        this.jpegListener = jpegListener;
    }

    @Override
    public void setStateListener(QualityListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setRateListener(RateListener rateListener) {
        this.rateListener = rateListener;
    }

    /**
     * The array goes to submitJpeg as passed, so the listener sees the caller's buffer.
     */
    protected final void notifyJpeg(byte[] jpegData) throws InterruptedException {
        Log2.tag();
        if (Thread.interrupted()) {
            new StringBuilder().append(Log2.tag()).append("InterruptedException");

            throw new InterruptedException();
        } else if (jpegListener == null) {
            new StringBuilder().append(Log2.tag()).append(
                    "jpegListener == null");
            return;
        }
        try {
            new StringBuilder().append(Log2.tag()).append(
                    "consumeJpeg");
            jpegListener.submitJpeg(jpegData);
        } catch (Exception e) {
            Log.w("aval", "JpegListener threw exception", e);
        }
    }

    @Override
    public CameraConfig getConfig() {
        return config;
    }

    @Override
    public void setPriority(int p) {

        priority = p;
    }

    /**
     * Only blocks of exactly 160 samples reach the listener, and longer, shorter or empty arrays
     * are dropped without an error. data must be non-null, because its length is read outside the
     * try block.
     */
    protected final void notifyAudio2(short[] data) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        } else if (audioListener == null) {
            return;
        } else if (data.length != 160) {
            new StringBuilder().append("notifyAudio(")
                    .append(data.length == 0 ? "broken audio" : (Object) Integer.valueOf(data.length))
                    .append(")");
            return;
        }
        try {
            audioListener.onAudioData(data);
        } catch (Exception e) {
            Log.w("aval", "AudioListener threw exception", e);
        }
    }

    /**
     * Clears the audio, JPEG and quality listeners but leaves the connection-state and rate
     * listeners set. The stop call works on the whole registry, so closing one stream also stops
     * runnables of others.
     */
    @Override
    public void close() throws IOException {
        new StringBuilder().append(Log2.tag()).append("close");
        setAudioListener((AudioListener) null);

        setJpegListener((JpegSource) null);

        setStateListener((QualityListener) null);
        stopAllRunnables();
    }

    /**
     * Fixed limit for every subclass that does not override it.
     */
    @Override
    public int getMaxFps() {
        return 100;
    }

    @Override
    public void setReady(boolean state) {
        ready = state;
    }

    protected final boolean hasAudioListener() {
        return audioListener != null;
    }

    public final boolean hasJpegListener() {
        return jpegListener != null;
    }

    protected final boolean hasStateListener() {
        return stateListener != null;
    }

    public final int getTimeoutMs() {
        return timeoutMs;
    }

    public final int getPriority() {
        return priority;
    }

    @Override
    public CamRunnable getSource() {
        return null;
    }

    @Override
    public final PlaybackState getState() {

        return state;
    }

    @Override
    public final boolean isReady() {
        return ready;
    }

    @Override
    public final boolean isReceivedRecently() {
        // The window is 2000 ms: after markReceived at time t, this is true up to t+2000 inclusive
        // and false from t+2001.
        boolean isInLastReceiveDelta = (lastReceiveTime + 2 * 1000) >= System.currentTimeMillis();
        new StringBuilder().append(getClass().getSimpleName()).append(": isInLastReceiveDelta: ").append(isInLastReceiveDelta);
        return isInLastReceiveDelta;
    }

    @Override
    public final boolean isReceivedRecentlyExtended() {
        // Same test with a 10000 ms window, so it stays true longer after data stops arriving.
        boolean isInLastReceiveDeltaExtended = (lastReceiveTime + 10 * 1000) >= System.currentTimeMillis();

        new StringBuilder().append(getClass().getSimpleName()).append(": isInLastReceiveDeltaExtended: ").append(isInLastReceiveDeltaExtended);
        return isInLastReceiveDeltaExtended;
    }

    public final void markReceived() {
        // Both recently-received checks measure against this wall-clock stamp.
        lastReceiveTime = System.currentTimeMillis();
    }

}
