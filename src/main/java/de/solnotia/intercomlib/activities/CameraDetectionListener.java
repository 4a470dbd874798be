/*
 * Handles devices reported by discovery while the fragment is attached and has an intercom store.
 * When the reported MAC belongs to a known intercom and an address is given, it refreshes that
 * intercom's camera config: session id, IP, info URL and credentials. When the device is the
 * active intercom and the view is neither playing nor started, it starts the camera. A status
 * update runs after every such callback, whether or not the device matched.
 */
package de.solnotia.intercomlib.activities;

import java.io.IOException;
import java.net.InetAddress;

import de.solnotia.aval.CameraConfig;
import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.discovery.DiscoveryListener;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.Intercom;

final class CameraDetectionListener implements DiscoveryListener {
    final IntercomLiveFragment owner;

    CameraDetectionListener(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onDeviceFound(String ip, InetAddress address, boolean flag) {
        StringBuilder sbIp = new StringBuilder("Detected cam ").append(ip).append(" @ ");
        // A null address is appended as the text "null".
        sbIp.append(address != null ? address.getHostAddress() : null);

        if (owner.getActivity() != null && owner.intercomStore != null) {
            final Intercom activeInterApp = owner.intercomStore.getActiveIntercom(true);
            Intercom updateIntercom = null;
            try {
                // The reported string is used as the MAC; an unknown device or a null address
                // skips the config update.
                updateIntercom = owner.intercomStore.getIntercomByMac(ip);
                if (updateIntercom != null && address != null) {
                    new StringBuilder("update ").append(ip).append(": ").append(address.getHostAddress());
                    final CameraConfig session = CameraConfig.getInstance(owner.getAppContext(), ip);
                    session.setSessionEnabled(updateIntercom.isHttpsSupported());
                    // The session id is fetched only for HTTPS-capable intercoms, before the IP is
                    // updated.
                    if (session.isSessionEnabled()) {
                        session.setSessionId(ServerProxy.getInstance().fetchSessionId(owner.getAppContext(),
                                updateIntercom,
                                address.getHostAddress()));
                    }
                    session.updateIp(address, 80);
                    // Configured with the info URL, host, port 80 and the Base64 of user, colon,
                    // password.
                    session.configure(updateIntercom.infoUrl(owner.getAppContext()),
                            address.getHostAddress(),
                            80,
                            GeneralUtils.encodeBase64Utf8(updateIntercom.getUser() + ":" + updateIntercom.getPassword()));
                } else {
                    new StringBuilder().append(ip).append(" is not relevant");
                }
            } catch (IOException ignored) {
            }
            // The match ignores case, so "AA:BB" equals "aa:bb"; no start while PLAYING or already
            // started.
            if (activeInterApp != null
                    && activeInterApp.getHashedMac().equalsIgnoreCase(ip)
                    && owner.currentState != PlaybackState.PLAYING
                    && !owner.started) {
                owner.startCameraDefault(activeInterApp);
            }
            owner.runStatusUpdate();
        }
    }
}
