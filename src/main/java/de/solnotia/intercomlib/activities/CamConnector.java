/*
 * Runs on its own thread, started by CamStarter. It points the camera config at the intercom's
 * info URL and requests device info. It reports the result to the live view only when CamStarter
 * resolved no address, because CamStarter reports success itself when it has one.
 */
package de.solnotia.intercomlib.activities;

import java.net.InetAddress;

import de.solnotia.aval.CameraConfig;

final class CamConnector implements Runnable {
    final CamStarter starter;
    final CameraConfig camSession;
    final InetAddress address;

    CamConnector(CamStarter starter, CameraConfig config, InetAddress inetaddress) {
        this.starter = starter;
        this.camSession = config;
        this.address = inetaddress;
    }

    @Override
    public final void run() {
        boolean recording = false;
        try {
            this.camSession.setSourceUrl(starter.camera.infoUrl(starter.owner.context));
            // The first argument is true only when the camera has a non-empty static address and
            // the view is LAN-only; any exception leaves recording false.
            recording = this.camSession.requestInfo((starter.camera.getStaticAddress() != null
                            && starter.camera.getStaticAddress().length() > 0)
                            && starter.owner.lanOnly,
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (address == null) {
            starter.owner.onActionResult(starter.useSpeaker, recording);
        }
    }
}
