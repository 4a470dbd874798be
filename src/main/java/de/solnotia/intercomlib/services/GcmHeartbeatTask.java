/*
 * Loops for as long as its GCMKeepAliveService has running set, sending two heartbeat broadcast
 * actions and then sleeping 240000 ms. Once running is false, the loop exits after its current
 * sleep and stops the service.
 */
package de.solnotia.intercomlib.services;

import android.content.Intent;

final class GcmHeartbeatTask implements Runnable {
    final GCMKeepAliveService service;

    GcmHeartbeatTask(GCMKeepAliveService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // send a keep-alive to the GCM service every 4 minutes
        while (service.running == true) {
            service.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
            service.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
            try {
                Thread.sleep(240000);
            } catch (Exception ignored) {
            }
        }
        service.stopSelf();
    }
}
