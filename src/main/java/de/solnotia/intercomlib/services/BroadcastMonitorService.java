/*
 * Listens for UDP broadcasts on two fixed ports and counts keep-alive packets per intercom.
 * onStartCommand opens one socket per port and starts a SocketReceiveTask thread for each socket,
 * plus one MonitorPollTask thread. Each received datagram goes to its own PacketHandlerTask
 * thread, which first offers it to handlePacket and parses it as a doorbell package only when
 * handlePacket returns false. All worker loops run only while the static running flag is true.
 * startCollecting and takePacketCounts mark the start and end of a period in which per-user
 * keep-alive counts build up in the static packetCounts map.
 */
package de.solnotia.intercomlib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.BroadcastMonitorPackage;
import de.solnotia.intercomlib.models.Intercom;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastMonitorService extends Service {
    final static String TAG = BroadcastMonitorService.class.getSimpleName();
    /**
     * Shared with the SocketReceiveTask and MonitorPollTask loops, which keep going only while it
     * is true; onStartCommand also uses it so the sockets are opened just once.
     */
    static boolean running = false;
    private static boolean collecting = false;
    /**
     * Keyed by intercom local user, holding the number of keep-alives seen since the last
     * startCollecting; it is static so callers can read it through takePacketCounts without
     * holding the service.
     */
    private static Map packetCounts = null;
    /**
     * Holds the last sequence number seen per local user, while lostCount holds the running total
     * of gaps; both maps are created in onStartCommand.
     */
    private Map lastSequence = null;
    private Map lostCount = null;
    private List ports = null;
    private List sockets = null;

    /**
     * Reuses the existing map by clearing it, so a map handed out earlier by takePacketCounts is
     * emptied as well.
     */
    public static void startCollecting() {
        if (packetCounts == null) {
            packetCounts = new HashMap();
        } else {
            packetCounts.clear();
        }
        collecting = true;
    }

    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    // keep-alive packets have the form <sequence>:<local user>:<timestamp>
    final boolean handlePacket(byte[] buf, int length, DatagramSocket socket) {
        String[] parts;
        try {
            // Decodes only the first length bytes of the buffer. Any parse failure, such as a
            // wrong number of colon-separated parts or a non-numeric timestamp, returns false,
            // which makes PacketHandlerTask try the doorbell format instead.
            String msg = new String(Arrays.copyOfRange(buf, 0, length), "UTF8");
            parts = msg.split(":");
            if (parts.length != 3) return false;
            BroadcastMonitorPackage pkg = new BroadcastMonitorPackage();
            pkg.setTimestamp((long) Long.valueOf(parts[2]));
        } catch (Exception ignored) {
            return false;
        }
        try {
            // The middle field is compared with every intercom's local user; a well-formed packet
            // that matches no intercom still returns true and is treated as handled.
            for (Intercom intercom : IntercomRegistry.getInstance().getIntercoms()) {
                if (parts[1].equals(intercom.getLocalUser())) {
                    intercom.markPinged();
                    // update counters
                    int sequence = Integer.parseInt(parts[0]);
                    // The first packet from a user seeds the last sequence with sequence - 1, so
                    // that packet counts as no loss.
                    if (!lastSequence.containsKey(intercom.getLocalUser())) {
                        lastSequence.put(intercom.getLocalUser(), sequence - 1);
                    }
                    if (!lostCount.containsKey(intercom.getLocalUser())) {
                        lostCount.put(intercom.getLocalUser(), 0);
                    }
                    int lost = 0;
                    // A jump of more than one counts the skipped numbers as lost: if the last
                    // value was 2 and 5 arrives, lost = 5 - 2 - 1 = 2. A lower or repeated number
                    // counts nothing but still becomes the new last value.
                    if (sequence > (Integer) lastSequence.get(intercom.getLocalUser()) + 1) {
                        lost = sequence - (Integer) lastSequence.get(intercom.getLocalUser()) - 1;
                        lostCount.put(intercom.getLocalUser(), (Integer) lostCount.get(intercom.getLocalUser()) + lost);
                    }
                    lastSequence.put(intercom.getLocalUser(), sequence);
                    new StringBuilder().append(sequence).append(" keep alive received for ").append(intercom.getLocalUser())
                            .append(" on port ").append(socket.getLocalPort()).append(" (lost ").append(lost).append("/")
                            .append(lostCount.get(intercom.getLocalUser())).append(" packages)");
                    if (lost > 2) {
                        new StringBuilder().append(lost).append(" keep alives missed for ").append(intercom.getLocalUser());
                    }
                    // Counting only happens between startCollecting and takePacketCounts; a user's
                    // first packet in that window starts their count at 1.
                    if (collecting) {
                        if (!packetCounts.containsKey(intercom.getLocalUser())) {
                            packetCounts.put(intercom.getLocalUser(), 0);
                        }
                        packetCounts.put(intercom.getLocalUser(), (Integer) packetCounts.get(intercom.getLocalUser()) + 1);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Stops collecting and returns the live map itself rather than a snapshot; it is null if
     * startCollecting was never called.
     */
    public static Map takePacketCounts() {
        collecting = false;
        return packetCounts;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = false;
    }

    @Override
    public void onDestroy() {
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps repeated start commands from binding the ports a second time.
        if (!running) {
            running = true;
            lastSequence = new HashMap();
            lostCount = new HashMap();
            ports = new ArrayList<Integer>();
            ports.add(6524);
            ports.add(35344);
            sockets = new ArrayList();
            for (int n = 0; n < ports.size(); n++) {
                try {
                    // Binds to the wildcard address so broadcasts on any interface are received.
                    // If one port fails to bind, the error is printed and the other port still
                    // gets its socket and thread.
                    DatagramSocket socket = new DatagramSocket((Integer) ports.get(n), InetAddress.getByName("0.0.0.0"));
                    sockets.add(socket);
                    socket.setReceiveBufferSize(2050);
                    socket.setBroadcast(true);
                    Thread handler = new Thread(new SocketReceiveTask(this, socket));
                    handler.setPriority(Thread.MAX_PRIORITY);
                    handler.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            new Thread(new MonitorPollTask(this)).start();
        }
        // START_STICKY asks the system to recreate the service if it is killed; onCreate then
        // resets running so that the next start opens the sockets again.
        return START_STICKY;
    }
}
