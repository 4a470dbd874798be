package de.solnotia.aval.discovery;

import java.net.InetAddress;

/**
 * Told of each intercom found on the local network.
 */
public interface DiscoveryListener {
    /**
     * @param mac     the device's MAC address, 12 upper-case hex digits
     * @param address where the device answered from
     * @param cached  true when the address comes from a stored entry rather than a fresh answer
     */
    void onDeviceFound(String mac, InetAddress address, boolean cached);
}
