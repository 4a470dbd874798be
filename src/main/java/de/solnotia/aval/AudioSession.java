/*
 * Runs up to four worker tasks for one intercom and decides in update, after every change of
 * listener, flag or lifecycle, which of them should run: video while started with a JPEG listener,
 * receive and decode while isRunning holds, send while started, talking and not blocked. schedule
 * keeps a live task, replaces a killed one and stops one no longer wanted. Received µ-law chunks
 * pass through queue, the same object as incomingUlaw, to the decoder. Microphone frames from
 * onAudioData are encoded with encode and capped in outgoingUlaw for the sender, while ULAW_TABLE
 * gives the decoding direction of the same G.711 scheme.
 */
package de.solnotia.aval;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.Queue;

import de.solnotia.logging.PcmReader;

/**
 * Stream of one intercom on the local network, over HTTP to its LAN address. Video comes from
 * VideoFetchThread while a JPEG listener is set. G.711 µ-law audio from the device goes through
 * AudioReceiveThread into queue, which UlawDecodeThread decodes for the audio listener; both run
 * while audio is enabled and a listener is set. While the intercom is enabled, microphone samples
 * passed to onAudioData are encoded into outgoingUlaw, which AudioSendThread posts to the device.
 */
public class AudioSession extends AbstractStream implements SessionControl {
    static final String TAG = "lan";
    /** Linear 16-bit value of each µ-law byte. */
    static final short[] ULAW_TABLE = new short[256];
    private static final int MAX_QUEUED = 50;

    static {
        // Each byte is inverted as G.711 stores it, the mantissa (low 4 bits) and exponent (bits 4
        // to 6) rebuild the magnitude with the 0x84 bias, the bias is removed again, and bit 7 of
        // the inverted byte makes the value negative. Example: byte 0xFF gives u = 0, t = 0x84,
        // value 0; byte 0x00 gives u = 0xFF, t = 252 << 7 = 32256, value 132 - 32256 = -32124.
        for (int i = 0; i < 256; i++) {
            int u = ~i & 0xff;
            int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
            ULAW_TABLE[i] = (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
        }
    }

    /** Received µ-law chunks; the decoder reads the same queue. */
    final Queue queue = new LinkedList();
    /**
     * Same object as queue, so both names share one lock and one content: clearing or polling
     * through either affects the other.
     */
    final Queue incomingUlaw = queue;
    /** Encoded microphone chunks waiting to be sent. */
    final Queue outgoingUlaw = new LinkedList();

    volatile boolean burst = false;
    /** Received audio is replaced by silence. */
    volatile boolean muted = false;
    /** Sent audio is replaced by silence. */
    volatile boolean silenced = false;
    /** The device answered 204: audio and video are refused to this app. */
    volatile boolean blocked = false;
    volatile boolean instantFail = false;
    /** The device refused the video (another client holds the LAN connection). */
    volatile boolean lanTaken = false;
    volatile int frameInterval = 0;
    volatile long lastFrameTime = 0;
    OutputStream recordStream;
    OutputStream outputStream;
    byte[] wavFileHeader;

    /** Open from creation (the car view never calls start) until close. */
    private volatile boolean started = true;
    /** When the session was made; see setFrame. */
    private final long created = System.currentTimeMillis();
    /**
     * onAudioData encodes only while this is set, and update runs the send task only while it is
     * set.
     */
    private volatile boolean talking = false;
    /**
     * Current task per group, replaced only inside the synchronized update; null while the group
     * is stopped.
     */
    private CamRunnable video;
    private CamRunnable receive;
    private CamRunnable decode;
    private CamRunnable send;

    public AudioSession(CameraConfig config) {
        super(config);
    }

    /**
     * Drops audio queued before decoding starts, so playback begins with fresh chunks.
     */
    static void prepare(AudioSession session) {
        synchronized (session.queue) {
            session.queue.clear();
        }
    }

    /**
     * Connects to the device anew (its LAN address is known): clears a refusal and runs the threads
     * that the listeners and flags call for.
     */
    public void start() {
        // Both refusal flags are cleared before update, because isRunning and the send condition
        // test blocked, and setFrame tests lanTaken.
        blocked = false;
        lanTaken = false;
        started = true;
        update();
    }

    final boolean isRunning() {
        // Gates both the receive and the decode task; running is the flag that setAudioEnabled
        // sets.
        return started && running && !blocked && hasAudioListener();
    }

    final boolean isLooping() {
        // Video depends only on started and a JPEG listener, not on running or blocked.
        return started && hasJpegListener();
    }

    /**
     * Starts or stops each thread so that exactly the wanted ones run.
     */
    private synchronized void update() {
        // Each line builds a candidate even when a task runs; schedule then drops the candidate,
        // so repeated calls never start duplicates.
        video = schedule(video, isLooping() ? new VideoFetchThread(this) : null, "lan-video");
        receive = schedule(receive, isRunning() ? new AudioReceiveThread(this) : null, "lan-audio-receive");
        decode = schedule(decode, isRunning() ? new UlawDecodeThread(this) : null, "lan-audio-decode");
        send = schedule(send, started && talking && !blocked ? new AudioSendThread(this) : null, "lan-audio-send");
    }

    /**
     * Keeps a running task; starts next in its group when none runs; stops the task when next is
     * null.
     */
    private CamRunnable schedule(CamRunnable current, CamRunnable next, String group) {
        // A null candidate means the group is unwanted: a current task is stopped through
        // initStreaming with both flags false, and the slot is emptied.
        if (next == null) {
            if (current != null) {
                initStreaming(current, false, false);
            }
            return null;
        }
        // A live task is kept and the candidate dropped; a killed one falls through and is
        // replaced, so a receive task that died is restarted on the next update.
        if (current != null && !current.isKilled()) {
            return current;
        }
        // The new task is tagged with the device MAC and the group name before it starts.
        next.setIdentity(getConfig().getMacAddress(), group);
        initStreaming(next, true, true);
        return next;
    }

    /**
     * Hands a received JPEG (or null for "no picture") to the JPEG listener. No picture from a LAN
     * that did not refuse the app is an error of this stream, reported once the WAN's first answer
     * had 2 s to arrive: CameraAuto passes a WAN NOT_PAID on only after a LAN error
     * (ConnectionStateRouter), and StateTracker takes NOT_PAID only before it.
     */
    final void setFrame(byte[] jpeg) throws InterruptedException {
        // A frame marks the stream as receiving. Example: a null frame 1.5 s after creation raises
        // no error, while at 2.5 s it sets ERROR unless lanTaken is set; the listener gets the
        // null either way.
        if (jpeg != null) {
            markReceived();
        } else if (!lanTaken && System.currentTimeMillis() > created + 2000) {
            updateState(PlaybackState.ERROR, getConfig().getMacAddress());
        }
        notifyJpeg(jpeg);
    }

    /**
     * Hands decoded device audio to the audio listener.
     */
    final void playPcm(short[] pcm) throws InterruptedException {
        markReceived();
        notifyAudio2(pcm);
    }

    final void setRejected(boolean rejected) {
        // lanTaken keeps setFrame from reporting ERROR until start clears it.
        lanTaken = rejected;
    }

    final void closeConnection(HttpURLConnection connection, PcmReader reader) {
        // The reader is closed before the connection is dropped; either may be null, and a failing
        // close does not stop the disconnect.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // the connection is dropped anyway
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Microphone samples: encoded to µ-law and queued for sending while the intercom is enabled.
     */
    @Override
    public void onAudioData(short[] pcm) {
        // Frames arriving while the intercom is off are dropped before any encoding.
        if (!talking) {
            return;
        }
        byte[] ulaw = new byte[pcm.length];
        for (int i = 0; i < pcm.length; i++) {
            ulaw[i] = encode(pcm[i]);
        }
        synchronized (outgoingUlaw) {
            // With 50 chunks waiting, the oldest is dropped so the newest audio is kept; at 160
            // samples per chunk and 8000 samples per second the cap is 1 s.
            if (outgoingUlaw.size() >= MAX_QUEUED) {
                outgoingUlaw.poll();
            }
            outgoingUlaw.offer(ulaw);
            // Wakes one thread waiting on the monitor of outgoingUlaw.
            outgoingUlaw.notify();
        }
    }

    /**
     * G.711 µ-law encoding of one linear sample.
     */
    private static byte encode(int sample) {
        // Bit 7 comes from the sign: for a negative int, sample >> 8 keeps all high bits set,
        // while for 0 to 32767 bit 7 stays clear.
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) {
            sample = -sample;
        }
        // The magnitude is clipped to 32635 so adding the 0x84 bias stays within 15 bits; -32768
        // negates to 32768 and is clipped as well.
        sample = Math.min(sample, 32635) + 0x84;
        int exponent = 7;
        // Finds the highest set bit from bit 14 down to bit 7, with exponent 0 for everything
        // below. Example: 1000 + 132 = 1132 has bit 10 highest, so exponent 3, mantissa (1132 >>
        // 6) & 15 = 1, byte ~0x31 = 0xCE, which ULAW_TABLE decodes to 988. A sample of 0 encodes
        // to 0xFF.
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    @Override
    public void setAudioListener(AudioListener listener) {
        super.setAudioListener(listener);
        // Listener changes can start or stop tasks, so update follows each one.
        update();
    }

    @Override
    public void setJpegListener(JpegSource listener) {
        super.setJpegListener(listener);
        update();
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        running = enabled;
        update();
    }

    /**
     * Turns sending the microphone audio to the device on or off.
     */
    @Override
    public void setIntercomEnabled(boolean enabled) {
        talking = enabled;
        // Turning the intercom off discards chunks not yet sent, so turning it on again starts
        // with fresh audio.
        if (!enabled) {
            synchronized (outgoingUlaw) {
                outgoingUlaw.clear();
            }
        }
        update();
    }

    /**
     * As on the other streams, this flag mutes the outgoing audio.
     */
    @Override
    public void setPtzEnabled(boolean enabled) {
        silenced = enabled;
    }

    /**
     * As on the other streams, this flag plays silence instead of the received audio.
     */
    @Override
    public void setRecording(boolean silence) {
        muted = silence;
    }

    @Override
    public StreamType getStreamType() {
        return StreamType.LAN;
    }

    @Override
    public CamRunnable getSource() {
        // The video task when there is one, else the receive task, or null when neither exists.
        return video != null ? video : receive;
    }

    @Override
    public int getBufferLevel() {
        synchronized (queue) {
            // Counts chunks waiting for the decoder.
            return queue.size();
        }
    }

    @Override
    public void stop() {
        // Empties the receive queue only; the tasks keep running.
        synchronized (queue) {
            queue.clear();
        }
    }

    @Override
    public void drain() {
        synchronized (queue) {
            // Drops the oldest chunk; on an empty queue nothing happens.
            queue.poll();
        }
    }

    @Override
    public void close() throws IOException {
        // Clearing started and talking first makes every condition in update false, so update
        // stops all four tasks after super.close.
        started = false;
        talking = false;
        super.close();
        update();
    }

    @Override
    public String toString() {
        return "AudioSession[" + getConfig().getMacAddress() + "," + getConfig().getLanMjpegUrl() + "]";
    }
}
