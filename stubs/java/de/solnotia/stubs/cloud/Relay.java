package de.solnotia.stubs.cloud;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import de.solnotia.stubs.HttpStub;
import de.solnotia.stubs.device.Device;

/**
 * Part of the cloud replacement: the WAN UDP relay. A client subscribes with
 * [1][seq:3][len][serial][flags][av][sps] (flags: 1 state, 2 audio, 4 JPEG; 0 ends it) and then
 * gets status packets [17][seq:3][state][mode], the device's video as JPEG chunks
 * [52][image:3][state][mode][total:4][offset:4][data] and its sound as Speex records
 * [36][frame:3][state][mode][len][data]; mode echoes the subscribed flags. Talk packets
 * [43][seq:3][timeout] + n x [len][Speex frame] are kept and decoded. Only a serial of a paid
 * account is served and heard: once its paid time runs out the relay sends it nothing more and
 * takes no talk from it.
 */
public final class Relay {

    final Cloud cloud;
    private DatagramSocket socket;
    final Map<SocketAddress, Subscriber> subscribers = new ConcurrentHashMap<SocketAddress, Subscriber>();
    /** Talk packets received. */
    public final List<byte[]> talk = Collections.synchronizedList(new ArrayList<byte[]>());
    /** PCM samples decoded from the talk packets. */
    public volatile int talkSamples;
    /** State byte sent to subscribers (5 blocks the stream, 6 blocks its audio). */
    public volatile int state = 1;
    private final SpeexDecoder decoder = new SpeexDecoder();

    static final class Subscriber {
        volatile int flags;
        final String serial;
        int seq;
        int image = 1;
        int frame = 1;
        long samples;
        long lastImage;
        long lastStatus;
        final SpeexEncoder encoder = new SpeexEncoder();

        Subscriber(String serial) {
            this.serial = serial;
            encoder.init(0, 8, 8000, 1);
        }
    }

    Relay(Cloud cloud) {
        this.cloud = cloud;
        decoder.init(0, 8000, 1, false);
    }

    public void start(String host, int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getByName(host));
        HttpStub.daemon(new Runnable() {
            public void run() {
                byte[] buffer = new byte[2048];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        receive(Arrays.copyOf(buffer, packet.getLength()), packet.getSocketAddress());
                    } catch (Exception e) {
                        // closed by stop, or a malformed packet
                    }
                }
            }
        });
        HttpStub.daemon(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        Thread.sleep(100);
                        for (Map.Entry<SocketAddress, Subscriber> e : subscribers.entrySet()) {
                            if (cloud.userOfSerial(e.getValue().serial) == null) {
                                subscribers.remove(e.getKey());
                            } else {
                                serve(e.getKey(), e.getValue());
                            }
                        }
                    } catch (Exception e) {
                        // the next round tries again
                    }
                }
            }
        });
    }

    public void stop() {
        socket.close();
    }

    void receive(byte[] d, SocketAddress from) throws IOException {
        if (d[0] == 1) {
            int n = d[4] & 0xff;
            String serial = new String(d, 5, n, StandardCharsets.US_ASCII);
            int flags = d[5 + n];
            if (flags == 0) {
                subscribers.remove(from);
            } else if (cloud.userOfSerial(serial) != null) {
                Subscriber s = subscribers.get(from);
                if (s == null || !s.serial.equals(serial)) {
                    subscribers.put(from, new Subscriber(serial));
                }
                subscribers.get(from).flags = flags;
            }
        } else if (d[0] == 43 && subscribers.containsKey(from) && cloud.userOfSerial(subscribers.get(from).serial) != null) {
            talk.add(d);
            short[] pcm = new short[160];
            for (int offset = 5; offset < d.length; ) {
                int length = d[offset++] & 0xff;
                decoder.processData(d, offset, length);
                talkSamples += decoder.getProcessedData(pcm, 0);
                offset += length;
            }
        }
    }

    void serve(SocketAddress to, Subscriber s) throws IOException {
        long now = System.currentTimeMillis();
        byte mode = (byte) s.flags;
        if ((s.flags & 1) != 0 && now - s.lastStatus >= 1000) {
            send(to, ByteBuffer.allocate(6).put((byte) 17).put(seq(s.seq++)).put((byte) state).put(mode));
            s.lastStatus = now;
        }
        if ((s.flags & 4) != 0 && now - s.lastImage >= 250) {
            byte[] jpeg = Device.frame(s.image);
            for (int offset = 0; offset < jpeg.length; offset += 1024) {
                int n = Math.min(1024, jpeg.length - offset);
                send(to, ByteBuffer.allocate(14 + n).put((byte) 52).put(seq(s.image)).put((byte) state).put(mode)
                        .putInt(jpeg.length).putInt(offset).put(jpeg, offset, n));
            }
            s.image++;
            s.lastImage = now;
        }
        if ((s.flags & 2) != 0) {
            ByteBuffer audio = ByteBuffer.allocate(1500);
            for (int i = 0; i < 5; i++, s.samples += 160) {
                short[] pcm = Device.tone(s.samples);
                s.encoder.processData(pcm, 0, 160);
                byte[] speex = new byte[s.encoder.getProcessedDataByteSize()];
                s.encoder.getProcessedData(speex, 0);
                audio.put((byte) 36).put(seq(s.frame++)).put((byte) state).put(mode).put((byte) speex.length).put(speex);
            }
            send(to, audio);
        }
    }

    private static byte[] seq(int n) {
        return new byte[] {(byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }

    private void send(SocketAddress to, ByteBuffer data) throws IOException {
        socket.send(new DatagramPacket(data.array(), data.position(), to));
    }
}
