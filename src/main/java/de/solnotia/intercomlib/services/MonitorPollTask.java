/*
 * Runs while BroadcastMonitorService.running is true and, every 3500 ms, checks each intercom
 * marked LAN whose camera version is at least 108. For any intercom without a recent broadcast
 * ping, which handlePacket records through markPinged, it fetches the public info headers. A null
 * map, a missing version header or a version of 0 or less marks the intercom as not LAN and saves
 * it through IntercomStore.
 */
package de.solnotia.intercomlib.services;

import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;

import java.util.List;
import java.util.Map;

final class MonitorPollTask implements Runnable {
    final BroadcastMonitorService service;

    MonitorPollTask(BroadcastMonitorService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        while (BroadcastMonitorService.running == true) {
            try {
                for (Intercom intercom : IntercomRegistry.getInstance().getIntercoms()) {
                    if (intercom.getCameraVersion() >= 108 && intercom.isLan()) {
                        // do we have a recent broadcast ping?
                        if (!intercom.isRecentlyPinged()) {
                            Map<String, List<String>> headers = ServerProxy.getInstance().fetchPublicInfo(service.getApplicationContext(), intercom);
                            // is camera still connected?
                            if (headers == null || !headers.containsKey("version") || Integer.parseInt(headers.get("version").get(0)) <= 0) {
                                intercom.setLan(false);
                                IntercomStore.getInstance().updateIntercom(service.getApplicationContext(), intercom);
                            } else {
                                // Only the switch to non-LAN is saved through updateIntercom; this
                                // branch changes the object in memory only.
                                intercom.setLan(true);
                            }
                        }
                    }
                }
                Thread.sleep(3500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
