/*
 * Talks to one camera over a single DatagramSocket in both directions. sendSubscribe sends a
 * packet of flag bytes that says which listeners are present. handlePacket parses each received
 * datagram by its type byte: audio frames go to the Speex jitter buffer, video chunks and frame
 * ends go to the frame assembler, and state or mode changes go to notifyState. Outgoing microphone
 * audio enters through onAudioData, where it is Speex-encoded and batched at up to five frames per
 * packet. The jitter buffer also backs the SessionControl calls getBufferLevel, stop and drain,
 * and setReady unsubscribes and closes the socket.
 */
package de.solnotia.aval;

import android.util.Log;

import de.solnotia.debug.Trace;
import de.solnotia.speex.Speex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class CameraUdp extends AbstractStream implements SessionControl {
    static final String TAG2 = "ae";
    /**
     * Static, so every instance shares it: set after each successful audio send, reset to 0 by
     * close, and used to hold back SEND_FAILED reports for five seconds.
     */
    private static long lastAudioTime;
    private Speex speexEncoder;
    private int sentFrames;
    /**
     * Counter for subscribe packets; only its low 24 bits are sent, and it advances only when a
     * packet is actually built.
     */
    private int sequence = 0;
    private int retries = 0;
    FrameAssembler subscriber = new FrameAssembler();
    SpeexJitterBuffer jitterBuffer = new SpeexJitterBuffer();
    public boolean disabled = false;
    public boolean playingSilence = false;
    /**
     * Bitmask of subscribed listeners: 1 state, 2 audio, 4 jpeg; sendSubscribe overwrites it after
     * each successful send.
     */
    volatile int subscribeFlags = 0;
    /**
     * lastState and lastMode hold the values from the previous packet so handlePacket reports only
     * changes.
     */
    volatile int lastState = 0;
    volatile int lastMode = 0;
    long lastPacketTime = 0;
    final CamRunnable receiveRunnable = new UdpReceiveTask(this);
    private int audioSeq = 0;
    /**
     * Holds the outgoing audio packet being built: a 5-byte header followed by length-prefixed
     * Speex frames; onAudioData clears it after each send attempt.
     */
    private final ByteBuffer sendBuffer = ByteBuffer.allocate(1500);
    private int bufferedFrames = 0;
    int mode = 0;
    DatagramSocket socket;
    private QualityWindow rateController;

    public static long getLastAudioTime() {
        return lastAudioTime;
    }

    public CameraUdp(CameraConfig config) throws SocketException {
        super(config);
        this.receiveRunnable.setIdentity(config.getMacAddress(), "udp-receive");
        this.socket = new DatagramSocket();
        this.rateController = new QualityWindow(newModel ? 1 : 3, 10);
    }

    // Handles one datagram received from the camera.
    static void handlePacket(CameraUdp camera, DatagramPacket packet) throws IOException, InterruptedException {
        byte[] data = packet.getData();
        byte type = data[0];
        // Bytes 1 to 3 form a big-endian 24-bit sequence, so 0x00 0x01 0x02 gives 258; bytes 4 and
        // 5 carry state and mode.
        int packetSeq = (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 0;
        byte state = data[4];
        byte mode = data[5];
        // notifyState is called only when state or mode differs from the previous packet.
        if (state != camera.lastState || mode != camera.lastMode) {
            camera.notifyState(state, mode);
            camera.lastState = state;
            camera.lastMode = mode;
        }
        switch (type) {
            case 17:
                // Type 17 with state 5 or 6 reports BLOCKED or AUDIO_BLOCKED, then kills the
                // receive task and closes this stream; other type 17 packets and all type 18
                // packets only feed the change check above.
                if (state == 5) {
                    if (camera.receiveRunnable != null) {
                        camera.updateState(PlaybackState.BLOCKED, camera.receiveRunnable.getName2());
                        camera.receiveRunnable.kill();
                        camera.close();
                        return;
                    }
                    break;
                }
                if (state == 6 && camera.receiveRunnable != null) {
                    camera.updateState(PlaybackState.AUDIO_BLOCKED, camera.receiveRunnable.getName2());
                    camera.receiveRunnable.kill();
                    camera.close();
                }
                break;
            case 18:
                break;
            case 33:
            case 34:
            case 35:
            case 49:
            case 50:
                // These types, like any unlisted one, abort with an IOException to the caller.
                throw new IOException("unexpected packet type: " + (int) type);
            case 36: {
                // audio frames: [skipped byte][3 byte sequence][2 skipped bytes][length][payload]
                int offset = 0;
                // Parsing starts at offset 0, so the first frame's header overlaps the packet
                // header: its sequence is bytes 1 to 3 and the skipped pair is state and mode. A
                // truncated header or payload ends the loop without error; in a 20-byte packet
                // with length 10, the first frame ends at 17 and 17 + 7 > 20 stops the loop.
                int index = 0;
                while (offset < packet.getLength()) {
                    if (offset + 7 > packet.getLength()) {
                        break;
                    }
                    offset++;
                    int frameSeq = (data[offset++] & 0xff) << 16;
                    frameSeq |= (data[offset++] & 0xff) << 8;
                    frameSeq |= (data[offset++] & 0xff) << 0;
                    offset += 2;
                    int length = data[offset++] & 0xff;
                    if (offset + length > packet.getLength()) {
                        break;
                    }
                    byte[] frame = new byte[length];
                    System.arraycopy(data, offset, frame, 0, length);
                    offset += length;
                    // While silence is being played, frames are dropped, but index still counts
                    // them, so later frames keep their position in the packet.
                    if (!camera.playingSilence) {
                        camera.jitterBuffer.addPacket(frameSeq, frame, index);
                    }
                    index++;
                }
                return;
            }
            case 52:
                // The chunk buffer covers the whole datagram, header included, limited to the
                // received length rather than the array size.
                camera.subscriber.addChunk(packetSeq, ByteBuffer.wrap(data, 0, packet.getLength()), camera);
                return;
            case 63:
                // Type 63 carries no payload here; only its sequence is passed to the assembler.
                camera.subscriber.addFrame(packetSeq, camera);
                return;
            default:
                throw new IOException("got unknown " + (int) type + " " + packetSeq);
        }
    }

    // Always sends a subscribe request; the flag is not used.
    static void subscribe(CameraUdp camera, boolean ignored) throws IOException {
        camera.sendSubscribe(false);
    }

    /**
     * Sends the unsubscribe packet three times, 20 ms apart, because UDP can lose any single one;
     * the first failure skips the remaining sends and is only printed.
     */
    final void sendUnsubscribe() {
        try {
            sendSubscribe(true);
            Thread.sleep(20);
            sendSubscribe(true);
            Thread.sleep(20);
            sendSubscribe(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getBufferLevel() {
        return this.jitterBuffer.getBufferLevel();
    }

    @Override
    public final void setAudioListener(AudioListener audioListener) {
        new StringBuilder().append(Trace.location()).append("set audio listener: ").append(audioListener);
        super.setAudioListener(audioListener);
        this.jitterBuffer.setListener(audioListener);
        this.jitterBuffer.gain = getPriority();
        if (audioListener != null) {
            try {
                this.subscribeFlags |= 2;
                // When the stream is already ready, only the flag is recorded and no subscribe is
                // sent.
                if (!isReady()) {
                    sendSubscribe(false);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // Streaming stays active while any of the three listeners is set, so clearing the last one
        // passes false.
        initStreaming(this.receiveRunnable, hasAudioListener() || hasJpegListener() || hasStateListener(), false);
    }

    @Override
    public final void setJpegListener(JpegSource jpegSource) {
        super.setJpegListener(jpegSource);
        initStreaming(this.receiveRunnable, hasAudioListener() || hasJpegListener() || hasStateListener(), false);
    }

    @Override
    public final void setStateListener(QualityListener qualityListener) {
        new StringBuilder("set state listener: ").append(qualityListener);
        super.setStateListener(qualityListener);
        if (qualityListener != null) {
            try {
                // Unlike the audio case, a state listener triggers a subscribe whether or not the
                // stream is ready; exceptions are swallowed.
                this.subscribeFlags |= 1;
                sendSubscribe(false);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        initStreaming(this.receiveRunnable, hasAudioListener() || hasJpegListener() || hasStateListener(), false);
    }

    /**
     * Each call must supply one 160-sample frame; any other length throws to the caller before
     * encoding starts. sentFrames counts calls for getMaxFps.
     */
    @Override
    public final void onAudioData(short[] data) {
        new StringBuilder().append(Trace.location()).append("audio data = ").append(Arrays.toString(data));
        this.sentFrames++;
        if (data.length != 160) {
            throw new RuntimeException("must be 160 shorts long");
        }
        try {
            // The encoder is created on the first frame and again after any encoding failure, and
            // each time streaming is started as well.
            if (this.speexEncoder == null) {
                this.speexEncoder = new Speex();
                this.speexEncoder.openEncoder(8);
                initStreaming(this.receiveRunnable, true, false);
            }
            byte[] bytes = new byte[64];
            // A header goes only into an empty buffer: type 43, the 24-bit audioSeq and one byte
            // from getTimeoutMs.
            if (this.sendBuffer.position() == 0) {
                this.sendBuffer.put((byte) 43);
                this.sendBuffer.put((byte) (this.audioSeq >> 16));
                this.sendBuffer.put((byte) (this.audioSeq >>  8));
                this.sendBuffer.put((byte) (this.audioSeq >>  0));
                this.sendBuffer.put((byte) getTimeoutMs());
                this.audioSeq++;
            }
            int encode = this.speexEncoder.encode(data, bytes, 0);
            this.sendBuffer.put((byte) encode);
            this.sendBuffer.put(bytes, 0, encode);
            this.bufferedFrames++;
            // The batch is held until five frames are buffered or the buffer passes 500 bytes;
            // with 20-byte frames, five frames give 5 + 5 × 21 = 110 bytes, so the count limit
            // fires first.
            if (this.bufferedFrames < 5 && this.sendBuffer.position() <= 500) {
                return;
            }
            // Whether the send succeeds, fails or is skipped because disabled is set, the finally
            // block clears the buffer and the frame count, so the batch is dropped, not retried.
            try {
                if (!this.disabled) {
                    sendPacket(this.sendBuffer);
                    lastAudioTime = System.currentTimeMillis();
                }
            } catch (IOException e) {
                Log.w(TAG2, "failed to tx audio: " + e);
                // SEND_FAILED is reported only when no send has succeeded for five seconds; after
                // close resets lastAudioTime to 0, the first failure reports at once.
                if (lastAudioTime + 5000L < System.currentTimeMillis() && this.rateListener != null) {
                    this.rateListener.onRateChanged(ErrorCode.SEND_FAILED);
                }
            } finally {
                ((Buffer) this.sendBuffer).clear();
                this.bufferedFrames = 0;
            }
        } catch (RuntimeException runtimeException) {
            Log.w(TAG2, "failed to encode", runtimeException);
            this.speexEncoder = null;
        }
    }

    @Override
    public final void setAudioEnabled(boolean enabled) {
        this.running = enabled;
    }

    @Override
    public final void stop() {
        this.jitterBuffer.stop();
    }

    @Override
    public final void setIntercomEnabled(boolean intercomEnabled) {
    }

    /**
     * Resets the static lastAudioTime and starts a SocketCloseTask on its own thread, so close
     * does not wait for that task.
     */
    @Override
    public void close() throws IOException {
        super.close();
        lastAudioTime = 0;
        (new Runnable[1])[0] = this.receiveRunnable;
        reset();
        new Thread(new SocketCloseTask(this)).start();
    }

    /**
     * Measures the interval since the previous call. Without auto reconnect the count is
     * sentFrames / 10 (250 frames give 25); otherwise it is the jpeg listener's count, or 0 if
     * there is none. The sample feeds the quality window, both counters are reset, and the
     * window's quality is returned.
     */
    @Override
    public final int getMaxFps() {
        int count;
        if (!getConfig().isAutoReconnect()) {
            count = this.sentFrames / 10;
        } else if (this.jpegListener != null) {
            count = this.jpegListener.getCount();
        } else {
            count = 0;
        }
        this.rateController.addSample(count);
        String str = QualityWindow.TAG;
        StringBuilder stringBuilder = new StringBuilder("count: ");
        stringBuilder.append(count);
        this.rateController.computeQuality();
        if (this.jpegListener != null) {
            this.jpegListener.reset();
        }
        this.sentFrames = 0;
        return this.rateController.getQuality();
    }

    @Override
    public final void setPtzEnabled(boolean enabled) {
        this.disabled = enabled;
    }

    @Override
    public final void setRecording(boolean silenced) {
        new StringBuilder("I will play silence: ").append(silenced);
        // playingSilence makes handlePacket drop incoming audio frames; disabled, set above, makes
        // onAudioData discard its batches.
        this.playingSilence = silenced;
    }

    /**
     * The closed check makes the unsubscribe and the close happen once; after that the socket
     * stays closed and later sends fail.
     */
    @Override
    public final void setReady(boolean ready) {
        super.setReady(ready);
        if (!this.socket.isClosed()) {
            sendUnsubscribe();
            this.socket.close();
        }
    }

    @Override
    public final void drain() {
        this.jitterBuffer.drain();
    }

    @Override
    public final StreamType getStreamType() {
        return StreamType.UDP;
    }

    @Override
    public final CamRunnable getSource() {
        return this.receiveRunnable;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CameraUdp[");
        sb.append(getConfig().getMacAddress());
        sb.append(",");
        sb.append(getConfig().getSerial());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Sends the bytes from 0 up to the buffer's position to the configured camera address. A
     * buffer with fewer than 4 bytes is rejected, and any non-IO exception is wrapped in an
     * IOException.
     */
    private void sendPacket(ByteBuffer buffer) throws IOException {
        new StringBuilder().append(Trace.location());
        if (buffer.position() < 4) {
            throw new IOException("invalid packet: " + buffer.position());
        }
        SocketAddress socketAddress = getConfig().getSocketAddress();
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Trace.location()).append("send packet, ds closed: ").append(this.socket.isClosed()).append(", udpaddress: ").append(socketAddress);
            // Only bytes up to position are sent. Send errors are passed to the caller.
            this.socket.send(new DatagramPacket(buffer.array(), 0, buffer.position(), socketAddress));
        } catch (Exception e) {
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * Packet layout: byte 1, the 24-bit sequence, the serial's length and bytes, then flags,
     * avFlags and spsFlags. An unsubscribe sends flags 0 with 63 and 47. A jpeg listener sets
     * avFlags to 52 and an audio listener sets spsFlags to 36, the same values handlePacket reads
     * as the video and audio packet types.
     */
    private void sendSubscribe(boolean unsubscribe) throws IOException {
        int flags = 0;
        int avFlags = 63;
        int spsFlags = 47;
        if (!unsubscribe) {
            if (hasStateListener()) {
                flags = 1;
            }
            if (hasJpegListener()) {
                flags = (byte) (flags | 4);
                avFlags = 52;
            }
            if (hasAudioListener()) {
                flags = (byte) (flags | 2);
                spsFlags = 36;
            }
        }
        new StringBuilder("send subscribe, unsuscribe = ").append(unsubscribe).append(", subscribe: ").append(flags);
        ByteBuffer buffer = ByteBuffer.allocate(128);
        buffer.put((byte) 1);
        buffer.put((byte) (this.sequence >> 16));
        buffer.put((byte) (this.sequence >>  8));
        buffer.put((byte) (this.sequence >>  0));
        // Without a serial nothing is sent, and neither sequence nor subscribeFlags changes.
        if (getConfig().getSerial() == null) {
            new StringBuilder("no session for ").append(getConfig().getMacAddress());
            return;
        }
        byte[] sessionBytes = getConfig().getSerial().getBytes();
        buffer.put((byte) sessionBytes.length);
        buffer.put(sessionBytes);
        buffer.put((byte) flags);
        buffer.put((byte) avFlags);
        buffer.put((byte) spsFlags);
        this.sequence++;
        new StringBuilder().append(getConfig().getMacAddress()).append(" subscribe: ").append(getConfig().getSocketAddress()).append(" session: ").append(getConfig().getSerial());
        if (this.socket != null) {
            new StringBuilder("ds.isClosed(): ").append(this.socket.isClosed());
        }
        sendPacket(buffer);
        this.subscribeFlags = flags;
    }
}
