/*
 * Runs a blocking receive loop for one socket of BroadcastMonitorService and hands each datagram
 * to a new PacketHandlerTask thread. running is only checked after receive returns, so once it
 * turns false the loop ends at the next packet or error, then closes the socket and stops the
 * service.
 */
package de.solnotia.intercomlib.services;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

final class SocketReceiveTask implements Runnable {
    final BroadcastMonitorService service;
    final DatagramSocket socket;

    SocketReceiveTask(BroadcastMonitorService service, DatagramSocket socket) {
        this.service = service;
        this.socket = socket;
    }

    @Override
    public final void run() {
        while (BroadcastMonitorService.running == true) {
            try {
                // A new 256-byte buffer is made for every packet, because the handler thread reads
                // packet.getData() after this loop has moved on; longer datagrams are cut to 256
                // bytes.
                byte[] buf = new byte[256];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                new StringBuilder("Packet received from: ").append(packet.getAddress().getHostAddress())
                        .append(" on port ").append(socket.getLocalPort());
                Thread handler = new Thread(new PacketHandlerTask(service, packet, socket));
                handler.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        socket.close();
        service.stopSelf();
    }
}
