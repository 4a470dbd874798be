/*
 * Derives the Wi-Fi network's IPv4 broadcast address from its DHCP info. It sends a fixed query
 * packet there on UDP port 5353 from one shared broadcast-enabled socket, and the caller reads the
 * answers from that socket.
 */
package de.solnotia.aval;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class BroadcastAddress {

	private static BroadcastAddress instance = null;

	/**
	 * Shared across calls and recreated only when null or closed, so answers to repeated probes
	 * arrive on the same socket.
	 */
	static DatagramSocket socket = null;

	private static byte[] probePacket = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x01,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0b, 0x5f, 0x61, 0x78, 0x69,
			0x73, 0x2d, 0x76, 0x69, 0x64, 0x65, 0x6f, 0x04, 0x5f, 0x74, 0x63,
			0x70, 0x05, 0x6c, 0x6f, 0x63, 0x61, 0x6c, 0x00, 0x00, 0x0c, (byte) 0x80, 0x01 };

	public static InetAddress getBroadcastAddress(Context context)
			throws IOException {
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		// handle null dhcp
		if (dhcp == null) {
			throw new IOException("no dhcp info");
		}
		int broadcast = (dhcp.ipAddress & dhcp.netmask)
				| ~dhcp.netmask;
	    byte[] quads = new byte[4];
	    // DhcpInfo keeps the first octet in the lowest byte, so byte k is bits 8k to 8k+7, which
	    // keeps the octets in address order.
	    for (int k = 0; k < 4; k++) {
	    	int i = (broadcast >> k * 8) & 0xFF;
	    	quads[k] = (byte) i;
	    }
		return InetAddress.getByAddress(quads);
	}

	/**
	 * Sends the service query (port 5353, unicast answers asked for) to the network's broadcast
	 * address and returns the socket on which the answers arrive.
	 */
	public static DatagramSocket sendProbe(Context context) throws IOException {
		if (socket == null || socket.isClosed()) {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		}
		socket.send(new DatagramPacket(probePacket, probePacket.length, getBroadcastAddress(context), 5353));
		return socket;
	}
}
