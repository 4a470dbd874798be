/*
 * Receives discovery callbacks for CameraDetector, updates its address cache and forwards new or
 * changed addresses to the detector's listeners. All the work runs under a lock on the cache map
 * and is skipped while the detector is paused.
 */
package de.solnotia.intercomlib.library.network;

import de.solnotia.aval.discovery.DiscoveryListener;
import de.solnotia.intercomlib.models.Detection;

import java.net.InetAddress;
import java.util.Iterator;

final class DetectionListener
    implements DiscoveryListener
{
	final CameraDetector detectorRef;

    DetectionListener(CameraDetector detector)
    {
    	detectorRef = detector;
    }

    @Override
    public final void onDeviceFound(String address, InetAddress inetaddress, boolean fromcache) {
        if(!detectorRef.paused)
        {
            synchronized (detectorRef.addressCache) {
                Detection detection = new Detection(address);
                Detection compareAgainst = detectorRef.findKey(address);
                // found is true when the MAC is not cached yet or now reports a different address.
                boolean found = !detectorRef.addressCache.containsKey(detection) || !((InetAddress)detectorRef
                            .addressCache.get(detection)).equals(inetaddress);
                // For a MAC whose cached key is acknowledged, a result is forwarded only when
                // fromcache is true.
                boolean ack = compareAgainst == null || !compareAgainst.isAcknowledged() || fromcache;

                if(found && ack) {
                    for (Iterator iterator = detectorRef.listeners.iterator(); iterator
                            .hasNext(); ((DiscoveryListener)iterator.next()).onDeviceFound(address, inetaddress, fromcache));
                }
                // Discovery never overwrites an acknowledged entry; remove-then-put replaces the
                // stored key as well as the value, so the new Detection becomes the key.
                if(compareAgainst == null || !compareAgainst.isAcknowledged())
                {
                	detectorRef.addressCache.remove(detection);
                	detectorRef.addressCache.put(detection, inetaddress);
                }
                Detection.removeExpired(detectorRef.addressCache);
            }
        }
    }

}
