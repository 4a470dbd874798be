/*
 * Processes one received datagram on its own thread. handlePacket gets the first try as a
 * keep-alive, and only if it returns false is the data parsed as a doorbell package against each
 * registered intercom. The first intercom wins if its parse succeeds, its local user equals the
 * package device id, and its doorbell value matches or GeneralUtils.isStcall accepts the package
 * doorbell. That match becomes an Intent for C2DMLibReceiver.handleMessage, carrying the same kind
 * of extras as a push message.
 */
package de.solnotia.intercomlib.services;

import android.content.Intent;

import de.solnotia.intercomlib.app.C2DMLibReceiver;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.BroadcastMonitorPackage;
import de.solnotia.intercomlib.models.Intercom;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

final class PacketHandlerTask implements Runnable {
    final DatagramPacket packet;
    final BroadcastMonitorService service;
    final DatagramSocket socket;

    PacketHandlerTask(BroadcastMonitorService service, DatagramPacket packet, DatagramSocket socket) {
        this.service = service;
        this.packet = packet;
        this.socket = socket;
    }

    @Override
    public final void run() {
        BroadcastMonitorPackage pack = null;
        byte[] data = packet.getData();
        if (!service.handlePacket(data, packet.getLength(), socket)) {
            BroadcastMonitorPackage p = new BroadcastMonitorPackage();
            // One package object is reused for each intercom, and the search stops at the first
            // full match, so pack points to the data of that match.
            for (Intercom intercom : IntercomRegistry.getInstance().getIntercoms()) {
                if (p.parsePackage(intercom, data, packet.getLength()) &&
                        p.getDeviceId().equals(intercom.getLocalUser()) &&
                        (p.getDoorbell().equals(intercom.getDoorbellValue()) || GeneralUtils.isStcall(p.getDoorbell()))) {
                    pack = p;
                    break;
                }
            }
            if (pack != null) {
                Intercom intercom = pack.getIntercom();
                new StringBuilder("Packet loaded successfully on port ").append(socket.getLocalPort()).append(": ")
                        .append(pack.getDoorbell()).append(" (").append(intercom.getLocalUser()).append(")");
                Intent intent = new Intent();
                intent.putExtra("intercom", intercom.getLocalUser());
                String doorbell = pack.getDoorbell();
                if (!GeneralUtils.isStcall(pack.getDoorbell())) {
                    // For a normal doorbell, the intercom's stored value is split on commas. The
                    // first part becomes the doorbell extra, and also a boolean extra named after
                    // itself when it is not all digits. A second part becomes the user. For
                    // example, gate,u1 gives doorbell=gate, gate=true and user=u1, while 3 gives
                    // only doorbell=3.
                    String[] parts = intercom.getDoorbellValue().split(",");
                    doorbell = parts[0];
                    if (!parts[0].matches("\\d+")) {
                        intent.putExtra(parts[0], true);
                    }
                    if (parts.length > 1) {
                        intent.putExtra("user", parts[1]);
                    }
                }
                intent.putExtra("doorbell", doorbell);
                // The package timestamp, written as a decimal string, is sent as pushid.
                intent.putExtra("pushid", Long.toString(pack.getTimestamp()));
                intercom.setPortActive(true);
                C2DMLibReceiver.handleMessage(service.getApplicationContext(), intent);
            }
        }
    }
}
