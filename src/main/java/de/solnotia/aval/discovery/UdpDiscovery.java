/*
 * discover sends one probe through BroadcastAddress.sendProbe and reads answers on the returned
 * socket until the deadline, the first receive timeout or an interrupt, passing each packet to
 * findMac. findMac walks the DNS message: the header counts, the skipped questions, then every
 * answer, authority and additional record, using u16 for big-endian fields and skipName to step
 * over names. Packets without a valid MAC are ignored, and every device found is reported with
 * cached set to false.
 */
package de.solnotia.aval.discovery;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Locale;

import de.solnotia.aval.BroadcastAddress;

/**
 * Finds intercoms on the local network: broadcasts the service query and reports each device that
 * answers, by the MAC address in its TXT record ("macaddress=...") and the address it answered
 * from.
 */
public final class UdpDiscovery {
    private static final int LISTEN_MS = 3000;
    private static final int TYPE_TXT = 16;
    private static final String MAC_KEY = "macaddress=";

    private UdpDiscovery() {
    }

    /**
     * Sends one query and listens for answers for up to 3 s, or until the thread is interrupted.
     */
    public static void discover(Context context, DiscoveryListener listener) throws IOException, IllegalAccessException {
        DatagramSocket socket = BroadcastAddress.sendProbe(context);
        byte[] buffer = new byte[9000];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        long end = System.currentTimeMillis() + LISTEN_MS;
        while (!Thread.currentThread().isInterrupted()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            // The timeout is the time left, so the whole wait never passes 3 s; 1.2 s in, a
            // receive waits at most 1.8 s.
            socket.setSoTimeout((int) left);
            try {
                // receive shrinks the length to the last packet, so it is reset before each call.
                packet.setLength(buffer.length);
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                break;
            }
            String mac = findMac(buffer, packet.getLength());
            if (mac != null) {
                listener.onDeviceFound(mac, packet.getAddress(), false);
            }
        }
    }

    /**
     * The MAC address in the TXT records of a DNS answer, or null.
     */
    static String findMac(byte[] data, int length) {
        try {
            // Header: question count at 4; answer, authority and additional counts at 6, 8 and 10;
            // records start after the 12-byte header.
            int records = u16(data, 6) + u16(data, 8) + u16(data, 10);
            int pos = 12;
            for (int i = u16(data, 4); i > 0; i--) {
                pos = skipName(data, pos) + 4;
            }
            for (; records > 0 && pos < length; records--) {
                pos = skipName(data, pos);
                int type = u16(data, pos);
                // After the name come type, class, a 4-byte TTL and the data length at offset 8;
                // the data itself starts at 10.
                int rdLength = u16(data, pos + 8);
                pos += 10;
                if (type == TYPE_TXT) {
                    // TXT data is a run of strings, each after its length byte.
                    for (int p = pos; p < pos + rdLength; p += 1 + (data[p] & 0xff)) {
                        String entry = new String(data, p + 1, data[p] & 0xff, "UTF-8");
                        if (entry.toLowerCase(Locale.US).startsWith(MAC_KEY)) {
                            String mac = entry.substring(MAC_KEY.length()).replace(":", "").trim().toUpperCase(Locale.US);
                            // Only the first macaddress entry counts:
                            // "macaddress=00:11:22:aa:bb:cc" becomes "001122AABBCC", and anything
                            // not made of 12 hex digits gives null.
                            return mac.matches("[0-9A-F]{12}") ? mac : null;
                        }
                    }
                }
                pos += rdLength;
            }
        } catch (IndexOutOfBoundsException | IOException e) {
            // a truncated or foreign packet holds no address
        }
        return null;
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
    }

    private static int skipName(byte[] data, int pos) {
        while (true) {
            int len = data[pos] & 0xff;
            if (len == 0) {
                return pos + 1;
            }
            // Two high bits set mark a 2-byte compression pointer, which ends the name.
            if ((len & 0xc0) == 0xc0) {
                return pos + 2;
            }
            pos += len + 1;
        }
    }
}
