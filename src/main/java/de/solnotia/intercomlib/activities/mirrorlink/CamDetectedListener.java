/*
 * Handles discovery of a camera on the network. When the serial matches a stored intercom, it
 * refreshes that device's CameraConfig with session, address and credentials. It then starts a
 * status load if the device is the active intercom and that intercom is not yet streaming. It
 * always ends with runStatusUpdate on the fragment.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.CameraConfig;
import de.solnotia.aval.discovery.DiscoveryListener;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.logging.StringHelper;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;
import java.net.InetAddress;

final class CamDetectedListener implements DiscoveryListener {
    final LiveViewFragment activity;

    CamDetectedListener(LiveViewFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onDeviceFound(String serialNumber, InetAddress ip, boolean printer) {
        String TAG = activity.LOG_TAG;
        new StringBuilder("Detected cam ").append(serialNumber).append(" @ ").append(ip != null ? ip.getHostAddress() : ip);
        Intercom intercom = activity.intercomStore.getActiveIntercom(true);
        try {
            Intercom entry = activity.intercomStore.getIntercomByMac(serialNumber);
            // For a stored entry, ip must be non-null, since its host address feeds the session
            // fetch, the IP update and configure.
            if (entry != null) {
                TAG = activity.LOG_TAG;
                new StringBuilder("update ").append(serialNumber).append(": ").append(ip.getHostAddress());
                CameraConfig config = CameraConfig.getInstance(activity.getAppContext(), serialNumber);
                config.setSessionEnabled(entry.isHttpsSupported());
                if (config.isSessionEnabled()) {
                    config.setSessionId(ServerProxy.getInstance().fetchSessionId(activity.getAppContext(), entry, ip.getHostAddress()));
                }
                config.updateIp(ip, 80);
                // The credential is Base64 of user:password; for example, user admin with password
                // pw gives YWRtaW46cHc=.
                config.configure(entry.infoUrl(activity.getAppContext()), ip.getHostAddress(), 80, StringHelper.encodeBase64Utf8(new StringBuilder().append(entry.getUser()).append(":").append(entry.getPassword()).toString()));
            } else {
                TAG = activity.LOG_TAG;
                new StringBuilder().append(serialNumber).append(" is not relevant");
            }
        } catch (IOException e) {
        }
        // Serials are compared ignoring case, and a status load starts only when the stream is
        // neither playing nor already started.
        if (intercom != null && intercom.getHashedMac().equalsIgnoreCase(serialNumber) && activity.streamState != PlaybackState.PLAYING && !activity.started) {
            activity.loadStatusAsync(intercom);
        }
        activity.runStatusUpdate();
    }
}
